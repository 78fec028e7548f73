/*
 * Looks up the effect's content length off the UI thread. It then posts the task and its holder to
 * the adapter's handler, so that starting the download and updating views happen on the handler's
 * thread.
 */
package com.cysaza.qditorproluno.ui.clips;

import android.os.Message;

import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.efs.DownloadTask;
import com.cysaza.qditorproluno.efs.DownloadUtil;
import com.cysaza.qditorproluno.efs.EfsDownloadHolder;

class DownloadThread extends Thread
{
	final DownloadClickListener listener;
	private final DownloadTask item;
	private final EfsDownloadHolder holder;
	
	DownloadThread(DownloadClickListener listener,DownloadTask item,EfsDownloadHolder holder)
	{
		this.listener = listener;
		this.item = item;
		this.holder = holder;
	}
	
	@Override
	public void run()
	{
		Logger.logWarning("EfsBrowsingAdapter", "gridHolder.downloadBtn.setOnClickListener Thread s");
	
		// A blocking network call, kept off the UI thread. The result is stored in item.state and
		// later passed to holder.startDownload.
		item.state = DownloadUtil.getContentLength(item.url);
		
		DownloadResult dr = new DownloadResult(listener.adapter,holder,item);
		// obtainMessage takes a pooled Message already targeted at this handler, so sendMessage
		// delivers it to AdapterHandler.handleMessage.
		Message msg = listener.adapter.handler.obtainMessage();
		msg.what = AdapterHandler.HANDLE_AFTER_DOWNLOAD_STARTED;
		msg.obj = dr;
		listener.adapter.handler.sendMessage(msg);
	}
}
