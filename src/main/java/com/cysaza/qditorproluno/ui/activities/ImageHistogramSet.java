package com.cysaza.qditorproluno.ui.activities;

/**
 * Each channel holds four ints; after clear the set cannot be reused.
 */
public class ImageHistogramSet {
    public int[] blue;
    public int[] green;
    final ImageActivity activity;
    public int[] red;

    public ImageHistogramSet(ImageActivity activity) {
        this.activity = activity;
        this.red = new int[4];
        this.green = new int[4];
        this.blue = new int[4];
    }

    public void clear() {
        this.red = null;
        this.green = null;
        this.blue = null;
    }
}
