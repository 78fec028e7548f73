/*
 * Background task that fetches an item's thumbnail bitmap through EfsImageLoader, saves it as a
 * PNG in the pictures directory, records it in ResourceStore and sets it as the background of its
 * ImageView. It waits on loader.lock while the loader is paused, and on cancellation it notifies
 * all waiters on that lock. The view is updated only if EfsImageLoader still maps it to this task,
 * so a reused view does not get a stale image; the adapter is refreshed whenever a drawable was
 * produced.
 */
package com.cysaza.qditorproluno.efs;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.efs.db.ResourceStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class ImageLoadTask extends BackgroundTask {
	final EfsImageLoader loader;
	ImageView view;

	DownloadTask	item;
	BaseAdapter		adapter;

	public ImageLoadTask(EfsImageLoader loader, ImageView view,
			DownloadTask item, BaseAdapter adapter) {
		this.loader	 = loader;
		this.view		 = view;
		this.item		 = item;
		this.adapter	 = adapter;
	}

	/**
	 * Same canonical-path containment check as in DownloadUtil.
	 */
	private static boolean isInside(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	// Only the task currently bound to the view may update it.
	private ImageView currentView() {
		return  this == EfsImageLoader.getLoadTask(view) ? view : null;
	}

	protected BitmapDrawable decodeImage(Void... params) {
		// Block while the loader is paused, unless this task was cancelled.
		synchronized (loader.lock) {
			while (loader.paused && !isCancelled()) {
				try {
					loader.lock.wait();
				}
				catch (InterruptedException e) {
				}
			}
		}
		BitmapDrawable result = null;
		// Type-1 items get no bitmap here, so the task returns null for them.
		if (item.type != 1) {
			Bitmap bitmap = loader.downloadBitmap(item.path);
			if (bitmap != null) {
				result = new BitmapDrawable(bitmap);
				File picturesDir = new File(StorageUtil.picturesDir);
	        	if (!picturesDir.exists()) {
	        		picturesDir.mkdirs();
        		}  
				File file = new File(StorageUtil.picturesDir, item.name + ".png");
				// If the name escapes the directory, the drawable is still returned, but nothing
				// is written or recorded.
				if (!isInside(picturesDir, file)) {
					return result;
				}
				FileOutputStream fos = null;      
				try {      
				    fos = new FileOutputStream(file);      
				} catch (FileNotFoundException e) {  
				    e.printStackTrace();  
				    return result;
				}   
				try {
        			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos); 
				} finally {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
            	ResourceStore store = new ResourceStore(loader.context);
            	store.insertPicture(item, file.getAbsolutePath());
            	store.close();      
			}
		}
		return result;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return decodeImage();
	}
	
	protected void showDrawable(BitmapDrawable result) {
		super.onPostExecute(result);
		// A cancelled task drops its drawable, so neither the view nor the adapter is touched.
		if (isCancelled()) {
			result = null;
		}
		ImageView currentView = currentView();
		if (result != null && currentView != null) {
			currentView.setBackground(result);
		}
		if (result != null) {
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onPostExecute(Object result) {
		showDrawable((BitmapDrawable)result);
	}
	
	/**
	 * Wakes every task waiting in decodeImage, so a cancelled one can leave its wait loop.
	 */
	protected void releaseWaiters(BitmapDrawable result) {
		super.onCancelledResult(result);
		synchronized (loader.lock) {
			loader.lock.notifyAll();
		}
	}
	@Override
	protected void onCancelledResult(Object result) {
		releaseWaiters((BitmapDrawable)result);
	}
}
