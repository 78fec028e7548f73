package com.cysaza.qditorproluno.ui.activities;

import android.widget.SeekBar;

class ImageSaturationSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ImageActivity activity;

    ImageSaturationSeekListener(ImageActivity imageActivity) {
        this.activity = imageActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Only user drags outside an update count.
        if (z && !this.activity.updating) {
            // Shifted by 50: progress 50 gives saturation 0, 90 gives 40.
            this.activity.imageView.saturation = i - 50;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.activity.beginAdjust();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The image is recomputed and redrawn only once, on release.
        if (!this.activity.updating) {
            this.activity.imageView.refresh();
            this.activity.imageView.invalidate();
        }
    }
}
