/*
 * Drives the display view's filterContrast from a seek bar. A drag start pushes undo, progress
 * sets the value, and a drag end applies the filter and redraws.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.widget.SeekBar;

class ImageSaturationSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ImageActivity activity;

    ImageSaturationSeekListener(ImageActivity imageActivity) {
        this.activity = imageActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        if (z && !this.activity.restoring) {
            // Shifts by 50, so progress 50 gives 0, 60 gives 10 and 0 gives -50.
            this.activity.displayView.filterContrast = i - 50;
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
