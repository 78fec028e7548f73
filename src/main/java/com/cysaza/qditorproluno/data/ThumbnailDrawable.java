/*
 * Placeholder image that keeps a weak reference to the task loading a view's real thumbnail, so
 * the view can find its pending task without keeping it alive.
 */
package com.cysaza.qditorproluno.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class ThumbnailDrawable extends BitmapDrawable
{
	private final WeakReference taskReference;

	public ThumbnailDrawable(Resources res, Bitmap bitmap,
			ThumbnailTask task)
	{
		super(res, bitmap);
		taskReference = new WeakReference(task);
	}

	public ThumbnailTask getTask()
	{
		return (ThumbnailTask)taskReference.get();
	}
}
