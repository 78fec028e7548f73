/*
 * Starts background thumbnail loads for image views and cancels a view's earlier load when the
 * view now shows another file. Each view gets a ThumbnailDrawable placeholder linked to its
 * ThumbnailTask. Tasks share this loader's lock and loading flag, so they are held back while
 * loading is true.
 */
package com.cysaza.qditorproluno.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.cysaza.qditorproluno.efs.BackgroundTask;
import com.cysaza.qditorproluno.model.FileItem;

public class ThumbnailLoader
{
	Boolean loading = false;
	Object lock = new Object();
	Resources resources;

	public ThumbnailLoader(Context context)
	{
		resources = context.getResources();
	}

	private static ThumbnailTask getThumbnailTask(ImageView view)
	{
		if (view != null)
		{
			Drawable drawable = view.getDrawable();
			if (drawable instanceof ThumbnailDrawable)
			{
				ThumbnailDrawable downloadedDrawable = (ThumbnailDrawable) drawable;
				return downloadedDrawable.getTask();
			}
		}
		return null;
	}

	/**
	 * Returns false when the view's pending task already targets this path. A task for another
	 * path or a null path is cancelled and true is returned, just as for a view with no task.
	 */
	public static boolean shouldLoadThumbnail(String path, ImageView view)
	{
		final ThumbnailTask task = getThumbnailTask(view);
		if (task != null)
		{
			String taskPath = task.item.path;
			if (taskPath == null || !taskPath.equals(path))
			{
				task.cancel(true);
			}
			else
			{
				return false;
			}
		}
		return true;
	}

	public void loadThumbnail(FileItem item, int mediaType, ImageView view,
			int tag, Drawable res)
	{
		String path = item.path;
		if (shouldLoadThumbnail(path, view))
		{
			ThumbnailTask task = new ThumbnailTask(this, view, item,
					mediaType, tag);

			// res must be a BitmapDrawable; its bitmap is shown until the task finishes.
			Bitmap defaultBitmap = ((BitmapDrawable) res).getBitmap();
			ThumbnailDrawable drawable = new ThumbnailDrawable(resources,
					defaultBitmap, task);
			view.setImageDrawable(drawable);
			task.executeOnExecutor(BackgroundTask.fixedExecutor);
		}
	}
}
