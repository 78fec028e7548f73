package com.cysaza.qditorproluno.ui.activities;

import android.widget.SeekBar;

class ImageLevelSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ImageActivity activity;

    ImageLevelSeekListener(ImageActivity imageActivity) {
        this.activity = imageActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Only user drags count, and never while the activity is updating its controls.
        if (z && !this.activity.updating) {
            // Progress is shifted by 50: progress 50 gives level 0, 80 gives 30.
            this.activity.imageView.level = i - 50;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Called at drag start, before any level change.
        this.activity.beginAdjust();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The image is recomputed only once, on release.
        if (!this.activity.updating) {
            this.activity.imageView.refresh();
            this.activity.imageView.invalidate();
        }
    }
}
