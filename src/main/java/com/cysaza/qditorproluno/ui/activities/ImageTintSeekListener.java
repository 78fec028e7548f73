/*
 * Drives the display view's filterTint from a seek bar and mirrors the same value into the
 * activity's colorValue. Undo is pushed at drag start, and the filter is applied at drag end.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.widget.SeekBar;

/**
 * skip
 */
class ImageTintSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ImageActivity activity;

    ImageTintSeekListener(ImageActivity imageActivity) {
        this.activity = imageActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        if (z && !this.activity.restoring) {
            // Both fields get the raw progress unshifted, so they always match after a user drag.
            this.activity.displayView.filterTint = i;
            this.activity.colorValue = i;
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
