/*
 * Lets the user browse directories and choose a save target, either by clicking an existing file
 * or by typing a name and pressing go, which saves into the directory shown. The listing works
 * like the open dialog's. Entries from currentDir are sorted directories first, a ".." row is
 * prepended when a parent exists, and the FileItems feed a new FileListAdapter whose clicks return
 * to onFileClick. Each result goes to the FileSaveListener, and then the dialog cancels itself.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.model.FileItem;
import com.cysaza.qditorproluno.ui.clips.FileClickCallback;
import com.cysaza.qditorproluno.ui.clips.FileListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileSaveDialog extends BaseDialog implements View.OnClickListener, FileClickCallback{
	private File currentDir;
	private FileSaveListener listener;
	private TextView pathText;
	private ListView listView;
	private List items=new ArrayList();
	private Drawable directoryIcon, fileIcon;
	private File[] entries;
	/**
	 * Null shows all files; otherwise a file must end, once lower-cased, with one of these
	 * strings.
	 */
	String[] filterExtensions=null;
	private EditText urlEdit;
	private Button goButton;
	public FileSaveDialog(Context context, String path, FileSaveListener l) {
		super(context);
		// A null, empty or missing path starts browsing at the external storage root.
		if (path==null || path.equals("")){
			currentDir=new File(Environment.getExternalStorageDirectory().getPath());
		}else{
			currentDir=new File(path);
			if(!currentDir.exists()){
				currentDir=new File(Environment.getExternalStorageDirectory().getPath());
			}			
		}
		listener=l;
	}
	
	private void refreshList(){
		entries=currentDir.listFiles(new EmptySizeListener(this));
		// listFiles gives null for a directory it can't read; the empty array keeps the loop
		// valid.
		if(entries==null)entries=new File[]{};
		Arrays.sort(entries, new SaveFileComparator(this));
		String path=getContext().getString(ResourceIds.file_path)+":  "+currentDir.getAbsolutePath();
		pathText.setText(path);
		pathText.setSelected(true);

		// Prepended after sorting so ".." is always the first row, and only when a parent exists,
		// so going up never reaches a null directory.
		if (currentDir.getParent()!=null){//has a parent
			File[] temps=new File[entries.length+1];
			System.arraycopy(entries, 0, temps, 1, entries.length);
			File parent=new File("..");
			temps[0]=parent;
			entries=temps;
		}
		items.clear();
		String[] fileNames = new String[entries.length];
		for(int i=0;i<entries.length;i++){
			fileNames[i]=entries[i].getName();			
			if(entries[i].isFile()){
				if(filterExtensions==null){
					String size=StorageUtil.formatSize((int)entries[i].length());
					items.add(new FileItem(fileIcon, entries[i].getName(), size, entries[i].getPath(),entries[i].getAbsolutePath()));
				}else{
					for(int j=0;j<filterExtensions.length;j++){
						// Unlike the open dialog, every matching file keeps the file icon; the
						// break stops a file that matches two extensions from appearing twice.
						if(entries[i].getName().toLowerCase().endsWith(filterExtensions[j])){
							String size=StorageUtil.formatSize((int)entries[i].length());
								items.add(new FileItem(fileIcon, entries[i].getName(), size,entries[i].getPath(), entries[i].getAbsolutePath()));
							break;
						}
					}
				}
			}else if(entries[i].isDirectory()){
				items.add(new FileItem(directoryIcon, entries[i].getName(), null, entries[i].getPath(), entries[i].getAbsolutePath()));
			}
		}				
		// No mode is set on this adapter, unlike the open dialog's.
		FileListAdapter adapter=new FileListAdapter(getContext());
		adapter.setFiles(items);
		adapter.setListener(this);
		listView.setAdapter(adapter); 
	}

	@Override
	public void onFileClick(int position) {
		// The position indexes items, which holds the same order the adapter was given.
		File selectItem=new File(((FileItem)items.get(position)).fileName);
		if(selectItem.getPath().equals("..")){//back to parent 
			currentDir=currentDir.getParentFile();
			refreshList();
			return;
		}
		if (selectItem.isDirectory()) {//forward to child
			currentDir=selectItem;
			refreshList();
			return;
		}else{
			// Clicking an existing file picks it as the target, reporting its absolute parent
			// directory and its name.
			listener.onFileSelected(FileSaveDialog.this, selectItem.getParentFile().getAbsolutePath(), selectItem.getName());
			FileSaveDialog.this.cancel();
		}		
	}
	public void showWithUrl(String urlString, final String[] filterStrings){
		// super.show creates the views on first use, so urlEdit exists before its text is set; the
		// filter is stored before the single refreshList.
		super.show();
		filterExtensions=filterStrings;
		urlEdit.setText(urlString);
		refreshList();
	}

	@Override
	public void onClick(View v) {
		int vid=v.getId();
		if(ViewIds.url_go==vid){
			// The typed text goes through unchecked as the file name, with the directory shown; an
			// empty box reports an empty name.
			listener.onFileSelected(FileSaveDialog.this, currentDir.getAbsolutePath(), urlEdit.getText().toString());
			FileSaveDialog.this.cancel();
		}else if(ViewIds.btnBack==vid){
			// Back cancels before notifying the listener.
			FileSaveDialog.this.cancel();
			listener.onCancel(this);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(Layouts.dialog_filesave);
		Context context=getContext();
		directoryIcon=context.getResources().getDrawable(DrawableRes.directory);
		fileIcon=context.getResources().getDrawable(DrawableRes.file);
		listView=(ListView)findViewById(ViewIds.file_listview);
		listView.setItemsCanFocus(true);
		pathText=(TextView)findViewById(ViewIds.txtFile);
		urlEdit=(EditText)findViewById(ViewIds.url);
		goButton=(Button)findViewById(ViewIds.url_go);
		goButton.setOnClickListener(this);
		findViewById(ViewIds.btnBack).setOnClickListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		directoryIcon=null;
		fileIcon=null;
		entries=null;
		// Items are released and cleared and the filters reset, so the next plain show lists every
		// file.
		for(int i=0;i<items.size();i++){
			((FileItem)items.get(i)).release();
		}
		items.clear();
		filterExtensions=null;
	}
	@Override
	public void show() {
		super.show();
		refreshList();
	}

}
