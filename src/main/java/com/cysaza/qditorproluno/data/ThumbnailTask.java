/*
 * Builds one thumbnail off the main thread and puts it into the image view if that view still
 * holds the same tag. The background step waits on the loader's lock while loading is set, decodes
 * by media type and caches the result on the FileItem. Cancelling a task wakes every task waiting
 * on the lock.
 */
package com.cysaza.qditorproluno.data;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore.Video.Thumbnails;
import android.widget.ImageView;

import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.model.FileItem;

class ThumbnailTask extends AsyncTask<Void, Void, BitmapDrawable>
{
	FileItem item;
	ImageView imageView;
	int mediaType;
	int viewTag;
	final ThumbnailLoader owner;

	public ThumbnailTask(ThumbnailLoader own, ImageView view, FileItem data,
			int type, int tag)
	{
		owner = own;
		imageView = view;
		item = data;
		mediaType = type;
		viewTag = tag;
	}

	protected BitmapDrawable decodeThumbnail(Void... params)
	{
		Bitmap bitmap = null;
		synchronized (owner.lock)
		{
			// Interrupts are ignored and the condition is re-checked, so only loading turning
			// false or cancellation ends the wait.
			while (owner.loading && !isCancelled())
			{
				try
				{
					owner.lock.wait();
				}
				catch (InterruptedException e)
				{
				}
			}
		}
		// Type 0 takes a video frame at micro size, and type 1 crops and scales an image to 96x96,
		// recycling the full bitmap. Other types give null.
		switch (mediaType)
		{
		case 0:
		{
			bitmap = ThumbnailUtils.createVideoThumbnail(item.path,
					Thumbnails.MICRO_KIND);
			break;
		}
		case 1:
		{
			if (item == null || item.path == null)
			{
				break;
			}

			bitmap = BitmapUtils.loadCopy(item.path);
			Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap,
					96, 96);
			BitmapUtils.recycle(bitmap);
			bitmap = thumb;
			break;
		}
		default:
		{
			break;
		}
		}

		BitmapDrawable thumbnail = null;
		if (bitmap != null)
		{
			thumbnail = new BitmapDrawable(owner.resources, bitmap);
			item.setThumbnail(thumbnail);
		}

		return thumbnail;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params)
	{
		return decodeThumbnail(params);
	}

	@Override
	protected void onPostExecute(BitmapDrawable result)
	{
		super.onPostExecute(result);

		if (isCancelled())
		{
			result = null;
		}

		// The view's tag must be an Integer. A different tag means the view was reused for another
		// item, so the result is dropped.
		int tag = ((Integer)imageView.getTag()).intValue();
		if (viewTag == tag && result != null)
		{
			imageView.setImageDrawable(result);
		}
	}

	@Override
	protected void onCancelled(BitmapDrawable result)
	{
		super.onCancelled(result);

		// Wakes every task waiting on the lock, so a cancelled one stops waiting.
		synchronized (owner.lock)
		{
			owner.lock.notifyAll();
		}
	}
}
