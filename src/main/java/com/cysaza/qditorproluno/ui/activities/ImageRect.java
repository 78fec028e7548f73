/*
 * Holds four int edges for an image activity, all starting at zero until a caller sets them.
 */
package com.cysaza.qditorproluno.ui.activities;

public class ImageRect {
    final ImageActivity activity;
    public int bottom;
    public int left;
    public int right;
    public int top;

    public ImageRect(ImageActivity activity) {
        this.activity = activity;
        this.left = 0;
        this.top = 0;
        this.right = 0;
        this.bottom = 0;
    }
}
