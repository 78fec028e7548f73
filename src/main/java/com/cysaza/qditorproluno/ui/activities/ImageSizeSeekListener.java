/*
 * Stores a seek bar's value in the activity's mosaicSize and, when the drag ends, passes it to the
 * display view's setSize. No undo is pushed.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.widget.SeekBar;

class ImageSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ImageActivity activity;

    ImageSizeSeekListener(ImageActivity imageActivity) {
        this.activity = imageActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        if (z && !this.activity.restoring) {
            this.activity.mosaicSize = i;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!this.activity.restoring) {
            // Only the release applies the value; during an undo restore nothing is applied.
            this.activity.displayView.setSize(this.activity.mosaicSize);
        }
    }
}
