/*
 * Sets the background image of an effect row. display first asks ResourceStore for a local picture
 * path by item id and decodes the file if it exists. Otherwise it starts an ImageLoadTask on
 * BackgroundTask.fixedExecutor and shows a placeholder through a WeakTaskDrawable. That drawable
 * ties the view to its task, so shouldLoad can cancel a stale task when the view is reused for
 * another item. setPaused flips a flag under lock and wakes any waiters when paused becomes false.
 */
package com.cysaza.qditorproluno.efs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.efs.db.ResourceStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

@SuppressLint("NewApi")
public class EfsImageLoader {

	private Resources resources;
	Context context;
	public Bitmap placeholder;
	
	public EfsImageLoader(Context context){
		this.context = context;
		resources = context.getResources();
		// placeholder is an instance field and is still null here, so each loader decodes its own
		// copy.
		if (placeholder == null || placeholder.isRecycled()) {
			int defphotoid = DrawableRes.default_photo_bg;
			placeholder = BitmapUtils.decodeResourceCopy(context.getResources(), defphotoid);
        }
	}
	

	
	/**
	 * Opens and closes a store for every lookup.
	 */
	private String lookupPath(long efsId) {
		ResourceStore db = new ResourceStore(context);
		String path = db.getPicture(efsId);
		db.close();
		return path;
	}
	
    /**
     * Returns false when the view's current task already loads this path; a task for another path
     * or a null path is cancelled and true is returned.
     */
    public static boolean shouldLoad(String url, ImageView im) {
    	ImageLoadTask downloadableTask = getLoadTask(im);
        if (downloadableTask != null) {
            String taskUrl = downloadableTask.item.path;
            if ((taskUrl == null) || !taskUrl.equals(url)) {
                downloadableTask.cancel(true);
            } else {
                // The same URL is already being downloaded.
                return false;
            }
        }
        return true;
    }

    static ImageLoadTask getLoadTask(ImageView im) {
        if (im != null) {
			Drawable bd = im.getBackground();
            if (bd instanceof WeakTaskDrawable) {
            	WeakTaskDrawable downloadedDrawable = (WeakTaskDrawable)bd;
                return downloadedDrawable.getTask();
            }
        }
        return null;
    }
	public Bitmap downloadBitmap(String url) {
		Bitmap b = null;
		try {
			// Prefix the scheme when the URL has none.
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			InputStream in = new URL(url).openConnection().getInputStream();
			BufferedInputStream bufin = new BufferedInputStream(in);
			b = BitmapFactory.decodeStream(bufin);
			bufin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	public void display(DownloadTask item, ImageView imageView, BaseAdapter adapter){		
		String path = lookupPath(item.id);
		boolean hasPic = false;
		File pic = new File(path);
		Bitmap btm = null;
		if(!TextUtils.isEmpty(path) && pic.exists()){
			hasPic = true;
			btm = BitmapFactory.decodeFile(path);
			imageView.setBackground(new BitmapDrawable(btm));
		}
		if(!hasPic){	
			if (shouldLoad(item.path, imageView)) {
	            // While the image is loaded in the background, show a decent temporary image
				ImageLoadTask task = new ImageLoadTask(this, imageView, item, adapter);
				// The placeholder is attached before the task starts, so getLoadTask can find the
				// task from the view right away.
				imageView.setBackground(new WeakTaskDrawable(resources, placeholder, task));
				task.executeOnExecutor( BackgroundTask.fixedExecutor);
	        }
		}
	}

	
	Object lock = new Object();
	Boolean paused = false;
	public void setPaused(boolean paused) {
		synchronized (lock) {
			this.paused  = paused;
			if (!this.paused) {
				// Waiters are woken only on unpause; pausing just sets the flag.
				lock.notifyAll();
			}
		}	
    }
	   

}
