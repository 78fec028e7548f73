/*
 * Runs on the thread whose Looper it was created on, which makes it the point where a background
 * download lookup hands its result back to the adapter. When a result arrives, it asks the
 * activity to start the download, then either starts progress on the row's holder or releases the
 * button again.
 */
package com.cysaza.qditorproluno.ui.clips;

import android.os.Handler;
import android.os.Message;

import com.cysaza.qditorproluno.efs.DownloadTask;
import com.cysaza.qditorproluno.efs.EfsDownloadHolder;

class AdapterHandler extends Handler
{
	final EffectsBrowsingAdapter adapter;
	
	static final int HANDLE_AFTER_DOWNLOAD_STARTED = 60;
	
	
	AdapterHandler(EffectsBrowsingAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
		switch (msg.what) 
		{
			case HANDLE_AFTER_DOWNLOAD_STARTED :
				DownloadResult dr=  (DownloadResult) msg.obj;
				DownloadTask downloadEffect = dr.getItem();
					long did = adapter.activity.downloadEffect(downloadEffect);
					EfsDownloadHolder holder = dr.getHolder();
					// Any id of -1 or below means no download was started. Clearing pending lets
					// DownloadClickListener accept the next tap.
					if(did>-1)
					{
						holder.startDownload(did,downloadEffect.state);
					}
					else
					{
			    		holder.resButton.pending = false;
					}
				break;
		}
		super.handleMessage(msg);
	}
	
}
