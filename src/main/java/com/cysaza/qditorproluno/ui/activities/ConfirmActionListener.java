/*
 * Dialog listener whose confirm and reset outcomes do the same two things: ask the shared player
 * for a video resync, then refresh the activity's fps text.
 */
package com.cysaza.qditorproluno.ui.activities;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.ui.dialogs.TrackDialogListener;

class ConfirmActionListener implements TrackDialogListener {
    final EditActivity activity;

    ConfirmActionListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        QditorApplication.cPlayer.requestVideoSync();
        activity.updateFpsText();
    }

    @Override
    public void onReset() {
        QditorApplication.cPlayer.requestVideoSync();
        activity.updateFpsText();
    }
}
