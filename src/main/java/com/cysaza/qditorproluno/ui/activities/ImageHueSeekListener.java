/*
 * Drives the display view's progress value from a seek bar. Undo is pushed at drag start, so it
 * holds the state from before the drag, and the filter is applied at drag end.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.widget.SeekBar;

class ImageHueSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ImageActivity activity;

    ImageHueSeekListener(ImageActivity imageActivity) {
        this.activity = imageActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        if (z && !this.activity.restoring) {
            // The raw progress is passed through unshifted, unlike the brightness, saturation and
            // contrast bars, which subtract 50.
            this.activity.displayView.progress = i;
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
