/*
 * Runnable posted by DownloadThread when an effect file fails to parse. On the UI thread it shows
 * a long error toast and resets the task's button to its enabled download label.
 */
package com.cysaza.qditorproluno.efs;

import android.content.Context;
import android.widget.Toast;

import com.cysaza.qditorproluno.ResourceIds;

/*
 * error parse dispatchers
 */
class ParseErrorNotifier implements Runnable{

	//private variables
	private final Context context;
	private final DownloadTask item;
	final DownloadThread thread ;
	
	/*
	 * constructs	
	 */
	ParseErrorNotifier(DownloadThread thread, Context context, DownloadTask task){
		this.thread = thread ;
		this.context = context ;
		this.item = task;				
	}

	/*
	 * override run
	 */
	@Override
	public void run() {
		Toast.makeText(context, ResourceIds.err_parse_efs, Toast.LENGTH_LONG).show();
		item.viewHolder.resButton.setEnabled(true);	
		item.viewHolder.resButton.setText(ResourceIds.download);	
		item.viewHolder.resButton.invalidate();
		
	}
	
}
