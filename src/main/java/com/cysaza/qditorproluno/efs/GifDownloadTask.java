/*
 * AsyncTask that downloads an item's GIF off the main thread. Back on the main thread, it shows
 * the GIF in the given view and records the item and file path in ResourceStore. Nothing is shown
 * or stored when the download returns null or an empty path.
 */
package com.cysaza.qditorproluno.efs;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cysaza.qditorproluno.efs.db.ResourceStore;
import com.cysaza.qditorproluno.ui.widgets.MyGifView;

public class GifDownloadTask 
	extends AsyncTask{
	private Context	context;
	private MyGifView	gifView;
	private DownloadTask	item;
	
	public GifDownloadTask(Context context, MyGifView gifView, DownloadTask item) {
		this.context	= context;
		this.gifView	= gifView;
		this.item		= item;
	}
	
	protected String downloadGif(Void... params) {
		return DownloadUtil.downloadGifFile(item);
	}
	
	protected void onGifDownloaded(String result) {
		super.onPostExecute(result);
		if (result != null && !TextUtils.isEmpty(result)) {
			gifView.setGifPath(result);
        	ResourceStore store = new ResourceStore(context);
        	store.insertGif(item, result);
        	store.close();	
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return downloadGif();
	}
	@Override
	protected void onPostExecute(Object result) {
		onGifDownloaded((String)result);
	}
}
