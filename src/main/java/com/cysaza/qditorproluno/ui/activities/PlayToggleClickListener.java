/*
 * Toggles playback from a button. A ready player is stopped. Otherwise the player screen's pending
 * edit is ended and the timeline's queued commands are processed, followed by a 300 ms sleep on
 * the calling UI thread.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.ui.views.TimelineView;

class PlayToggleClickListener implements View.OnClickListener {
    final EditActivity activity;

    PlayToggleClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (QditorApplication.cPlayer.isReady()) {
            QditorApplication.cPlayer.stop();
        } else {
            activity.playerScreen.endEdit(false);
            TimelineView.instance.processPendingCommands();
            try {
                Thread.sleep(300);
            } catch (Exception ignored) {
            }
        }
    }
}
