package com.cysaza.qditorproluno.ui.activities;

import android.widget.SeekBar;

class ImageTintSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ImageActivity activity;

    ImageTintSeekListener(ImageActivity imageActivity) {
        this.activity = imageActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        if (z && !this.activity.updating) {
            // Tint is kept in both the view and the activity, so the two stay equal.
            this.activity.imageView.tint = i;
            this.activity.tint = i;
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
