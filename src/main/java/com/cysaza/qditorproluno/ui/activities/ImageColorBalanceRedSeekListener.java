/*
 * Maps a seek bar around a midpoint of 50 to a blue–red filter color on the display view. It
 * pushes undo when a drag starts and applies the filter and redraws when the drag ends.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.graphics.Color;
import android.widget.SeekBar;

class ImageColorBalanceRedSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ImageActivity activity;

    ImageColorBalanceRedSeekListener(ImageActivity imageActivity) {
        this.activity = imageActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        int i2 = 0;
        int i3 = 0;
        // Only user drags made outside an undo restore change the color.
        if (z && !this.activity.restoring) {
            // Above 50 only red rises; at or below 50 only blue does. For example, 100 gives red
            // 64, and 30 gives blue (20*128)/100 = 25 after integer division.
            if (i > 50) {
                i2 = ((i - 50) * 128) / 100;
            } else {
                i3 = ((50 - i) * 128) / 100;
            }
            this.activity.blueRedValue = i;
            this.activity.displayView.filterColorA = Color.rgb(i2, 0, i3);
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
