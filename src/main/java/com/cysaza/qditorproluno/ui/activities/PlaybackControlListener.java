/*
 * Effect-dialog callback: confirming hides the player's busy indicator, while cancelling asks the
 * shared player for a video resync.
 */
package com.cysaza.qditorproluno.ui.activities;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.player.CPlayer;
import com.cysaza.qditorproluno.ui.dialogs.EffectDialogCallback;

class PlaybackControlListener implements EffectDialogCallback {
    final EditActivity activity;

    PlaybackControlListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        CPlayer.hideBusy();
    }

    @Override
    public void onCancel() {
        QditorApplication.cPlayer.requestVideoSync();
    }
}
