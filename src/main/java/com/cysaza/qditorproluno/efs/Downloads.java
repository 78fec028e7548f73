/*
 * Static hub for effect downloads. register creates the pending list and subscribes a
 * DownloadReceiver to completion broadcasts, enqueue adds entries to that list, and startDownload
 * runs a DownloadThread for a finished entry. After the thread parses the file, dispatch adds the
 * named clip to QditorData by type and subtype and posts a ProgressDispatcher through the handler.
 * register must run before enqueue, because until then the list is null and entries are dropped.
 */
package com.cysaza.qditorproluno.efs;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 *downloads listen
 */
public class Downloads {

	//private variables
	private static Handler handler = new Handler(); 
	static ProgressListener progressListener = null ;
	static List downloads =null ;
	private static BroadcastReceiver receiver = null ;
	
	/*
	 * start listening download state
	 */
	public static void register(Context context){
		// Each call starts a fresh empty list, so any entries queued earlier are dropped.
		downloads=new ArrayList();
		receiver = new DownloadReceiver();
		context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));			
	}
	
	
	public static void enqueue(EffectEntry item){
		if(downloads!=null)
			downloads.add(item);
	}
		
	/*
	 * receive downloads progress
	 */
	public static void setProgressListener(ProgressListener listener){
		if(listener!=null)
			synchronized (listener) {
				progressListener = listener;	
			}
	}
	
	//dispatch receivers; a failed add skips the listener notification
	static void dispatch(int type ,int subtype, String name){
		// Type 1 selects image clips (subtypes 0-3: base, frame, ani, filter) and type 2 selects
		// text clips (subtypes 0-4: base, title, news, balloon, action). Any other pair adds
		// nothing but still reaches the listener.
		switch (type) {
		case 1:
			switch (subtype) {
			case 0:
				try{					
					QditorData.addImageBaseClip(name);					
				}catch(Exception e){
					Logger.logError("Exception", "error", e);
					return;
				}
				break;
			case 1:
				try{					
					QditorData.addImageFrameClip(name);
				}catch(Exception e){
					Logger.logError("Exception", "error", e);
					return;
				}
				break;
			case 2:
				try{
					QditorData.addImageAniClip(name);					
				}catch(Exception e){
					Logger.logError("Exception", "error", e);
					return;
				}
				break;
			case 3:
				try{
					QditorData.addImageFilterClip(name);					
				}catch(Exception e){
					Logger.logError("Exception", "error", e);
					return;
				}
				break;
			}
			break;
		case 2:
			switch (subtype) {
			case 0:
				try{					
					QditorData.addTextBaseClip(name);					
				}catch(Exception e){
					Logger.logError("Exception", "error", e);
					return;
				}
				break;
			case 1:
				try{					
					QditorData.addTextTitleClip(name);
				}catch(Exception e){
					Logger.logError("Exception", "error", e);
					return;
				}
				break;
			case 2:
				try{
					QditorData.addTextNewsClip(name);					
				}catch(Exception e){
					Logger.logError("Exception", "error", e);
					return;
				}
				break;
			case 3:
				try{
					QditorData.addTextBalloonClip(name);					
				}catch(Exception e){
					Logger.logError("Exception", "error", e);
					return;
				}
				break;
			case 4:
				try{
					QditorData.addTextActionClip(name);					
				}catch(Exception e){
					Logger.logError("Exception", "error", e);
					return;
				}
				break;
			}
			break;
		}
	// Posting through the handler makes onProgress run on the handler's thread rather than on the
	// calling DownloadThread.
	if(progressListener!=null)
		synchronized (progressListener) {
			handler.post(new ProgressDispatcher(type ,subtype));
		}
	}
	
	/*
	 * stop receive download messages
	 */
	public static void unregister(Context context){
		if(receiver!=null){
			context.unregisterReceiver(receiver);	
			// Clearing the field makes a second unregister do nothing.
			receiver=null;
		}
	}

	/*
	 * start thread that reads the downloaded effect file
	 */
	static synchronized void startDownload( Context context, EffectEntry item){
		DownloadTask task = item.getItem();
		String name = item.getName();
		// The path is the thumb directory joined with the name, so thumb /a/b and name x.efs give
		// /a/b/x.efs.
		String path = item.getThumb()+File.separator+name;
		new DownloadThread (path, name ,task, context).start();
	}
	
}
