/*
 * Maps a seek bar around a midpoint of 50 to a yellow–blue filter color on the display view. It
 * pushes undo when a drag starts, updates the color while dragging, and applies the filter and
 * redraws when the drag ends.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.graphics.Color;
import android.widget.SeekBar;

class ImageColorBalanceAltSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ImageActivity activity;

    ImageColorBalanceAltSeekListener(ImageActivity imageActivity) {
        this.activity = imageActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        int i2 = 0;
        int i3 = 0;
        int i4 = 0;
        // Only user drags made outside an undo restore change the color; progress set from code is
        // ignored.
        if (z && !this.activity.restoring) {
            // Above 50 only blue rises; at or below 50 red and green rise together. For example,
            // 75 gives blue (25*128)/100 = 32, and 0 gives red = green = 64.
            if (i > 50) {
                i3 = ((i - 50) * 128) / 100;
            } else {
                i2 = ((50 - i) * 128) / 100;
                i4 = ((50 - i) * 128) / 100;
            }
            this.activity.yellowBlueValue = i;
            this.activity.displayView.filterColorC = Color.rgb(i2, i4, i3);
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
