package com.cysaza.qditorproluno.ui.activities;

/**
 * Each array holds four ints; after clear the set cannot be reused.
 */
public class ImageHistogramSet {
    public int[] filterValues;
    public int[] values;
    final ImageActivity activity;
    public int[] progress;

    public ImageHistogramSet(ImageActivity activity) {
        this.activity = activity;
        this.progress = new int[4];
        this.values = new int[4];
        this.filterValues = new int[4];
    }

    public void clear() {
        this.progress = null;
        this.values = null;
        this.filterValues = null;
    }
}
