/*
 * A placeholder bitmap drawable set as an image view's background that keeps only a weak reference
 * to the ImageLoadTask loading that view; getTask returns null once the task is gone.
 */
package com.cysaza.qditorproluno.efs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class WeakTaskDrawable extends BitmapDrawable{
    private final WeakReference taskRef;

    public WeakTaskDrawable(Resources res, Bitmap bitmap, ImageLoadTask task) {
        super(res, bitmap);
        taskRef = new WeakReference(task);
    }
    
    public ImageLoadTask getTask() {
        return (ImageLoadTask)taskRef.get();
    }
}
