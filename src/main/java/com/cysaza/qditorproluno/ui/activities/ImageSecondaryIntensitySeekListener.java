/*
 * Stores a seek bar's value in the activity's emptySolid and, when the drag ends, passes it to the
 * display view's setIntensity. No undo is pushed.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.widget.SeekBar;

class ImageSecondaryIntensitySeekListener implements SeekBar.OnSeekBarChangeListener {
    final ImageActivity activity;

    ImageSecondaryIntensitySeekListener(ImageActivity imageActivity) {
        this.activity = imageActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        if (z && !this.activity.restoring) {
            this.activity.emptySolid = i;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!this.activity.restoring) {
            // Only the release applies the value; a drag during an undo restore applies nothing.
            this.activity.displayView.setIntensity(this.activity.emptySolid);
        }
    }
}
