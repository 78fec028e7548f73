/*
 * Jumps playback back by trackIndex * 1000 from the current tick, clamping at 0. It then stops the
 * player if isReady reports true.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.audio.RenderUtil;

class PlayerRewindClickListener implements View.OnClickListener {
    PlayerRewindClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Example: at tick 3000 with trackIndex 5 the result would be -2000, so playback seeks to
        // 0. A result of exactly 0 also takes the else path.
        if (QditorApplication.cPlayer.getCurrentTick() - RenderUtil.project.settings.trackIndex * 1000 > 0)
            QditorApplication.cPlayer.seekTo((int) (QditorApplication.cPlayer.getCurrentTick() - RenderUtil.project.settings.trackIndex * 1000));
        else {
            QditorApplication.cPlayer.seekTo(0);
        }
        if (QditorApplication.cPlayer.isReady()) {
            QditorApplication.cPlayer.stop();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
        }
    }

    final PlayerActivity activity;
}
