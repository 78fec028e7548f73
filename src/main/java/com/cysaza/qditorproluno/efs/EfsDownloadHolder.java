/*
 * Holds the views of one download row, looked up once by id. The anim flag picks either the GIF
 * view or the image view, and the other one stays null. startDownload puts the button into
 * progress mode and starts a DownloadProgressTask, which updates the same button and the
 * downloading flag.
 */
package com.cysaza.qditorproluno.efs;

import android.view.View;
import android.widget.TextView;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.ui.widgets.MyGifView;
import com.cysaza.qditorproluno.ui.widgets.ProgressButton;

public class EfsDownloadHolder {
	public EfsView imageView;
	public MyGifView animView;
	public ProgressButton resButton;
	public TextView nameView;
	public int position;
	public boolean downloading;
	public EfsDownloadHolder(View view, boolean anim, int pos) {
		if(anim){
			animView = (MyGifView)view.findViewById(ViewIds.download_anime);
		}else{
			imageView = (EfsView)view.findViewById(ViewIds.download_image);
		}
        nameView = (TextView)view.findViewById(ViewIds.download_name);
        resButton =	(ProgressButton)view.findViewById(ViewIds.download_res); 
        // The maximum of 100 matches the percentages that DownloadProgressTask publishes.
        resButton.setProgressMax(100);
		resButton.setProgressResource(DrawableRes.progress_button);
		position = pos;
		downloading = false;
	}
	public void startDownload(long id, int length){
		resButton.setProgressMode(true);
		resButton.setCompoundDrawables(null, null, null, null);
		// Each call starts a new task; the flag that guards against a second download is set by
		// the task itself, not here.
		new DownloadProgressTask(this, id, length).execute();
	}
}
