/*
 * Seeks the preview at once as the user drags its bar, unlike the player's delayed seek. It then
 * stops playback if isReady reports true.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.widget.SeekBar;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.ui.widgets.MySeekBar;

class PreviewSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    PreviewSeekBarListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            float total = ((MySeekBar) seekBar).getMax();
            float curRate = progress / total;
            // Example: max 100, progress 40 and duration 20000 give a seek to 8000. With a
            // duration of 0, no seek is made.
            if (QditorApplication.cPlayer.getDuration() > 0)
                QditorApplication.cPlayer.seekTo((int) (curRate * QditorApplication.cPlayer.getDuration()));
            if (QditorApplication.cPlayer.isReady()) {
                QditorApplication.cPlayer.stop();
                // The 100 ms sleep blocks the calling thread; an interruption is only printed.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    final PreviewActivity activity;
}
