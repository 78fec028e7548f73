package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.audio.RenderUtil;

class PlayerForwardClickListener implements View.OnClickListener {
    PlayerForwardClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The step in seconds is scaled by 1000 to match the player position. A jump that would reach or
        // pass the end is ignored: step 5 at 58000 of 60000 stays put.
        if (QditorApplication.cPlayer.getCurrentTick() + RenderUtil.project.settings.trackIndex * 1000 < QditorApplication.cPlayer.getDuration())
            QditorApplication.cPlayer.seekTo((int) (QditorApplication.cPlayer.getCurrentTick() + RenderUtil.project.settings.trackIndex * 1000));
        // After the seek, playback is paused and the click thread blocks for 300 ms.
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
