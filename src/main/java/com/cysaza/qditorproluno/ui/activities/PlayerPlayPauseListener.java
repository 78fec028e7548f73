/*
 * Toggles playback from one button. When the shared player's isReady is false it shows the pause
 * icon and resumes; otherwise it shows the play icon and stops.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.QditorApplication;

class PlayerPlayPauseListener implements View.OnClickListener {
    PlayerPlayPauseListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!QditorApplication.cPlayer.isReady()) {
            // The icon is set before the player call, so it changes even if that call throws.
            activity.playButtonView.setImageResource(DrawableRes.btn_playerpause);
            QditorApplication.cPlayer.resumePlayback();
        } else {
            activity.playButtonView.setImageResource(DrawableRes.btn_playerplay);
            QditorApplication.cPlayer.stop();
        }
    }

    final PlayerActivity activity;
}
