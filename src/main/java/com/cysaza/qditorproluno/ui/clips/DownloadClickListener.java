/*
 * Handles a tap on an effect's download button. Only the first tap is acted on while a request is
 * pending: it starts a DownloadThread and records the download type for analytics. AdapterHandler
 * clears the flag again if the download could not start.
 */
package com.cysaza.qditorproluno.ui.clips;

import android.view.View;

import com.cysaza.qditorproluno.efs.DownloadTask;
import com.cysaza.qditorproluno.efs.EfsDownloadHolder;
import com.cysaza.qditorproluno.tracking.AnalyticsTracker;

class DownloadClickListener implements View.OnClickListener
{
	final EffectsBrowsingAdapter adapter;
	private final EfsDownloadHolder holder;
	private final DownloadTask item;
	
	DownloadClickListener(EffectsBrowsingAdapter adapter,EfsDownloadHolder holder,DownloadTask item)
	{
		this.adapter = adapter;
		this.holder = holder;
		this.item = item;
	}
	
	@Override
	public void onClick(View v)
	{
		// The pending flag stops repeated taps from starting duplicate threads for the same row.
		if (holder.resButton.pending == false) 
		{
			holder.resButton.pending = true;
				new DownloadThread(this,item,holder).start();
				AnalyticsTracker.getInstance().trackDownload(item.type);
		}
	}
}
