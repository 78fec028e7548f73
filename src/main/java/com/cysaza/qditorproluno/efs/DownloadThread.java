/*
 * Background thread that parses a downloaded effect file into an EffectInfo, records the task in
 * the resource database, and then passes the parsed type, subtype and name to Downloads.dispatch.
 * If parsing fails, ParseErrorNotifier reports it on the UI thread and nothing is stored or
 * dispatched.
 */
package com.cysaza.qditorproluno.efs;

import android.content.Context;

import com.cysaza.qditorproluno.data.EffectFileManager;
import com.cysaza.qditorproluno.data.EffectInfo;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.efs.db.ResourceStore;

/*
 * download threads
 */
class DownloadThread extends Thread {

	//private variables
	private final String filePath ;
	private final String fileName ;
	private final DownloadTask task ;
	private final Context context ;
	
	/*
	 * constructs
	 */	
	DownloadThread(String path, String name,DownloadTask task , Context context){
		this.filePath = path ;
		this.fileName = name ;
		this.task = task;
		this.context = context ;
	}
	
	/*
	 * thread run
	 */	
	@Override
	public void run() {
		EffectInfo info = new EffectInfo();		
		try {			
			// A negative result from readEffectFile means the parse failed. The notifier is posted
			// through the button so that the toast and button reset run on the UI thread.
			if (EffectFileManager.readEffectFile(
					filePath,fileName, info)	< 0) {
				//prompt to toast
				task.viewHolder.resButton.post(new ParseErrorNotifier(this , context, task));
				return;
			}else{
				//update database
				ResourceStore store=new ResourceStore(context);
				// Type 1 goes to anim_resource, and every other type goes to other_resources.
				if(task.type==1)
					store.insertAnim(task);		
				else
					store.insertOther(task);		
				store.close();
			}
		} catch (Exception e) {
			// Any exception ends the thread here, so dispatch is skipped.
			Logger.logError("Exception", "error", e);
			return;
		}
		
		//dispatcher
		Downloads.dispatch(info.type, info.subtype, info.name);
		
	}
}
