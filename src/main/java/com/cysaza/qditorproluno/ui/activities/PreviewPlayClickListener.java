/*
 * Starts or stops preview playback from the play button. Starting also replaces the hide timer
 * with a fresh one that requests a redraw after 3000 ms.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.QditorApplication;

import java.util.Timer;

class PreviewPlayClickListener implements View.OnClickListener {
    PreviewPlayClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!QditorApplication.cPlayer.isReady()) {
            // With a duration of 0 or less the click does nothing, so an empty clip never starts.
            if (QditorApplication.cPlayer.getDuration() > 0) {
                activity.playButton.setBackgroundResource(DrawableRes.btn_pause);
                QditorApplication.cPlayer.resumePlayback();
                // Any earlier timer is cancelled first, so only the latest 3000 ms task is
                // pending.
                if (activity.hideTimer != null) {
                    activity.hideTimer.cancel();
                    activity.hideTimer = null;
                }
                activity.hideTimer = new Timer();
                PreviewHideTask ptt = new PreviewHideTask(this);
                activity.hideTimer.schedule(ptt, 3000);
            }
        } else {
            activity.playButton.setBackgroundResource(DrawableRes.btn_play);
            QditorApplication.cPlayer.stop();
        }
    }

    final PreviewActivity activity;
}
