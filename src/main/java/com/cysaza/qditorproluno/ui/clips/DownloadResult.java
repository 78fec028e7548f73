/*
 * Immutable bundle carried in Message.obj from DownloadThread to AdapterHandler. It pairs the task
 * to download with the row holder that should show its progress.
 */
package com.cysaza.qditorproluno.ui.clips;

import com.cysaza.qditorproluno.efs.DownloadTask;
import com.cysaza.qditorproluno.efs.EfsDownloadHolder;

public class DownloadResult
{
	final EffectsBrowsingAdapter adapter;
	private EfsDownloadHolder holder;
	private DownloadTask item;
	
	public DownloadResult(EffectsBrowsingAdapter adapter,EfsDownloadHolder holder,DownloadTask item)
	{
		this.adapter = adapter;
		this.holder = holder;
		this.item = item;
	}
	
	public DownloadTask getItem()
	{
		return item;
	}
	
	
	public EfsDownloadHolder getHolder()
	{
		return holder;
	}
}
