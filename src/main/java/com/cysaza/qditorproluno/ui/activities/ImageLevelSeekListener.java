/*
 * Drives the display view's filterSaturation from a seek bar. A drag start pushes undo, progress
 * sets the value, and a drag end applies the filter and redraws.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.widget.SeekBar;

class ImageLevelSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ImageActivity activity;

    ImageLevelSeekListener(ImageActivity imageActivity) {
        this.activity = imageActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        if (z && !this.activity.restoring) {
            // Shifts by 50, so progress 50 gives 0, 70 gives 20 and 10 gives -40.
            this.activity.displayView.filterSaturation = i - 50;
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
