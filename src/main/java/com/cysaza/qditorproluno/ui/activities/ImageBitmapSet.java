/*
 * Bundles the bitmaps and five ImageHistogramSet layers that an image activity works with, plus
 * plain int and flag fields that callers fill in. release drops every reference, so the set cannot
 * be used again afterwards.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.graphics.Bitmap;

public class ImageBitmapSet {
    public int count;
    public boolean dirty;
    public int depth;
    public ImageHistogramSet[] layers;
    final ImageActivity activity;
    public Bitmap original;
    public Bitmap preview;
    public Bitmap scratch;
    public Bitmap mask;
    public Bitmap result;
    public int width;
    public int height;
    public int index;

    public ImageBitmapSet(ImageActivity activity) {
        this.activity = activity;
        this.preview = null;
        this.original = null;
       scratch = null;
        this.mask = null;
        this.result = null;
        // Five layers are created up front, matching the fixed loop bound in release.
        this.layers = new ImageHistogramSet[5];
        for (int i = 0; i < 5; i++) {
            this.layers[i] = new ImageHistogramSet(activity);
        }
    }

    public void release() {
        for (int i = 0; i < 5; i++) {
            // Each layer is cleared before it is dropped; release recycles no bitmap and only
            // nulls the fields.
            this.layers[i].clear();
            this.layers[i] = null;
        }
        this.layers = null;
        this.original = null;
        this.preview = null;
        this.scratch = null;
        this.mask = null;
        this.result = null;
    }
}
