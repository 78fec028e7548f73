/*
 * Reacts to the system's download-complete broadcast. It finds the queued EffectEntry whose id
 * matches the finished download, disables that entry's button and shows the complete label on it,
 * then hands the entry to Downloads.startDownload so its file is read. Entries come from the
 * shared Downloads.downloads list, which Downloads.register must create first.
 */
package com.cysaza.qditorproluno.efs;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cysaza.qditorproluno.ResourceIds;

import java.util.Iterator;

/*
 * download manager receiver
 */
class DownloadReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
	String action = intent.getAction();
	if(action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
		// With nothing queued there is no entry to match, so the broadcast is ignored.
		if(Downloads.downloads.size()==0)
			return ;		
		// When the extra is absent, -1 is used, and it matches only an entry whose id is -1.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);	
		Iterator it = Downloads.downloads.iterator();
		while(it.hasNext()){
		EffectEntry entry1 = (EffectEntry)it.next();
			if(entry1.getId()==id){
				DownloadTask task = entry1.getItem();
				// Button failures are swallowed so the file handling below still runs.
				try {
					task.viewHolder.resButton.setEnabled(false);	
					task.viewHolder.resButton.setText(ResourceIds.download_complete);
					task.viewHolder.resButton.invalidate();
				} catch (Exception e) {
					
				}
				//handle the downloaded file
				Downloads.startDownload(context, entry1);
				// Stops at the first match, and the entry is not removed from the list.
				break;			
			}
		}
	}
	
	}
	

	
}
