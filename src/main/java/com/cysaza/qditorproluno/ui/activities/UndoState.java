package com.cysaza.qditorproluno.ui.activities;

import android.graphics.Bitmap;

/**
 * One entry of ImageActivity's undo stack: the view's global filter values and the activity's
 * colour slider values. bitmap stays null unless a caller sets it.
 */
public class UndoState {
    final ImageActivity activity;
    public int saturation;
    public int brightness;
    public int contrast;
    public int progress;
    public int tint;
    public int colorA;
    public int colorB;
    public int colorC;
    public int colorValue;
    public int blueRedValue;
    public int purpleGreenValue;
    public int yellowBlueValue;
    public Bitmap bitmap;

    public UndoState(ImageActivity activity) {
        this.activity = activity;
        this.bitmap = null;
    }
}
