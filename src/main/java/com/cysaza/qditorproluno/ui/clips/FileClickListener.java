/*
 * Forwards a tap on a file row to the adapter's callback, passing the position captured when that
 * row was bound.
 */
package com.cysaza.qditorproluno.ui.clips;

import android.view.View;

class FileClickListener implements View.OnClickListener
{
	final FileListAdapter adapter;
	private final int position;

	FileClickListener(FileListAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		adapter.listener.onFileClick(position);
	}
}
