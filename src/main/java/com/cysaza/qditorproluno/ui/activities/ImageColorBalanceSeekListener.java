/*
 * Maps a seek bar around a midpoint of 50 to a purple–green filter color on the display view. It
 * pushes undo when a drag starts and applies the filter and redraws when the drag ends.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.graphics.Color;
import android.widget.SeekBar;

class ImageColorBalanceSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ImageActivity activity;

    ImageColorBalanceSeekListener(ImageActivity imageActivity) {
        this.activity = imageActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        int i2 = 0;
        int i3 = 0;
        int i4 = 0;
        // Only user drags made outside an undo restore change the color.
        if (z && !this.activity.restoring) {
            // Above 50 only green rises; at or below 50 red and blue rise together. For example,
            // 90 gives green (40*128)/100 = 51, and 10 gives red = blue = 51.
            if (i > 50) {
                i2 = ((i - 50) * 128) / 100;
            } else {
                i3 = ((50 - i) * 128) / 100;
                i4 = ((50 - i) * 128) / 100;
            }
            this.activity.purpleGreenValue = i;
            this.activity.displayView.filterColorB = Color.rgb(i3, i2, i4);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.activity.pushUndo();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!this.activity.restoring) {
            this.activity.displayView.applyFilterWithDialog();
            this.activity.displayView.invalidate();
        }
    }
}
