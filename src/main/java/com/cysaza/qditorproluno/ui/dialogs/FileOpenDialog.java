/*
 * Shows one directory as a browsable list and reports the file the user picks. refreshList reads
 * currentDir and sorts directories ahead of files. It prepends a ".." row when a parent exists and
 * turns the entries into FileItems for a new FileListAdapter, whose clicks come back to
 * onFileClick. Clicking ".." or a directory changes currentDir and relists; clicking a file
 * reports its directory and name to the FileOpenListener and cancels. Listing only runs through
 * show or showWithFilters, after onCreate has created the views.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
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

public class FileOpenDialog extends BaseDialog implements View.OnClickListener, FileClickCallback{
	private File currentDir;
	private FileOpenListener listener;
	private TextView pathText;
	private ListView listView;
	private Drawable directoryIcon, fileIcon;
	/**
	 * Passed to the adapter on every refresh; value 3 also makes filtered files keep the file
	 * icon.
	 */
	private int mode;
	/**
	 * FileItems in display order, so a click position from the adapter indexes this list directly;
	 * rebuilt by each refresh and released on stop.
	 */
	private List items=new ArrayList();
	private File[] entries;
	/**
	 * Null lists every file; otherwise a file is listed only if its lower-cased name ends with one
	 * of these strings, so entries must be lower case to match.
	 */
	String[] filterExtensions=null;
	public FileOpenDialog(Context context, String path, int m, FileOpenListener listener) {
		super(context);
		// A null, empty or nonexistent path falls back to the external storage root.
		if (path==null || path.equals("")){
			currentDir=new File(Environment.getExternalStorageDirectory().getPath());
		}else{
			currentDir=new File(path);
			if(!currentDir.exists()){
				currentDir=new File(Environment.getExternalStorageDirectory().getPath());
			}			
		}
		this.listener=listener;
		mode=m;
	}
	
	private void refreshList(){
		// listFiles returns null when currentDir can't be listed; the empty array keeps the
		// refresh working, leaving at most the ".." row.
		entries=currentDir.listFiles(new OpenFileFilter(this));
		if(entries==null)entries=new File[]{};
		// Sorting happens before ".." is prepended, so the parent row stays at index 0 whatever
		// the names are.
		Arrays.sort(entries, new OpenFileComparator(this));
		String path=getContext().getString(ResourceIds.file_path)+":  "+currentDir.getAbsolutePath();
		pathText.setText(path);
		pathText.setSelected(true);

		// A root directory gets no ".." row, so onFileClick only goes up when currentDir has a
		// parent and never reaches a null directory.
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
					items.add(new FileItem(fileIcon, entries[i].getName(), size,entries[i].getPath(), entries[i].getAbsolutePath()));
				}else{
					for(int j=0;j<filterExtensions.length;j++){
						// Example: filter ".mp3" matches "Song.MP3" after lowercasing; the break
						// adds a file once even if several extensions match, and files matching
						// none are left out.
						if(entries[i].getName().toLowerCase().endsWith(filterExtensions[j])){
							String size=StorageUtil.formatSize((int)entries[i].length());
							// only mode 3 shows an icon for filtered files
							if(mode==3){
								items.add(new FileItem(fileIcon, entries[i].getName(), size,entries[i].getPath(), entries[i].getAbsolutePath()));
							}else{
								items.add(new FileItem(null, entries[i].getName(), size, entries[i].getPath(),entries[i].getAbsolutePath()));
							}
							break;
						}
					}
				}
			}else if(entries[i].isDirectory()){
				// Directories are listed whatever the filter, with no size, so the user can still
				// move into them.
				items.add(new FileItem(directoryIcon, entries[i].getName(), null, entries[i].getPath(), entries[i].getAbsolutePath()));
			}
		}				
		// A new adapter is built on every refresh, with this dialog as its click callback.
		FileListAdapter adapter=new FileListAdapter(getContext());
		adapter.setMode(mode);
		adapter.setFiles(items);
		adapter.setListener(this);
		listView.setAdapter(adapter); 
	}

	@Override
	public void onFileClick(int position) {
		// The stored name becomes a File again; the parent row's name is "..", tested before the
		// directory check.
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
			// The listener gets the file's absolute parent directory and bare name, then the
			// dialog closes.
			listener.onFileSelected(FileOpenDialog.this, selectItem.getParentFile().getAbsolutePath(), selectItem.getName());
			FileOpenDialog.this.cancel();
		}		
	}
	public void showWithFilters(final String[] filterStrings){
		// super.show runs onCreate the first time so the views exist; calling it instead of show
		// avoids an unfiltered listing, and the filters are stored before the single refreshList.
		super.show();
		filterExtensions=filterStrings;
		refreshList();
	}

	@Override
	public void onClick(View v) {
		int vid=v.getId();
		if(ViewIds.btnBack==vid){
			// Back closes the dialog first, then tells the listener it was cancelled.
			FileOpenDialog.this.cancel();
			listener.onCancel(this);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(Layouts.dialog_file);
		findViewById(ViewIds.btnBack).setOnClickListener(this);
		Context context=getContext();
		directoryIcon=context.getResources().getDrawable(DrawableRes.directory);
		fileIcon=context.getResources().getDrawable(DrawableRes.file);
		listView=(ListView)findViewById(ViewIds.file_listview);
		listView.setItemsCanFocus(true);
		pathText=(TextView)findViewById(ViewIds.txtFile);
	}

	/**
	 * onStop nulls the icons, so they are loaded again each time the dialog starts.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Context context=getContext();
		directoryIcon=context.getResources().getDrawable(DrawableRes.directory);
		fileIcon=context.getResources().getDrawable(DrawableRes.file);
	}

	@Override
	protected void onStop() {
		super.onStop();
		directoryIcon=null;
		fileIcon=null;
		entries=null;
		// Each item is released before the list is cleared; resetting the filters means a later
		// plain show lists every file.
		for(int i=0;i<items.size();i++){
			((FileItem)items.get(i)).release();
		}
		items.clear();
		filterExtensions=null;
	}
	@Override
	public void show() {
		// super.show comes first so pathText and listView exist before refreshList uses them.
		super.show();
		refreshList();
	}

}
