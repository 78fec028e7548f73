package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

import com.cysaza.qditorproluno.QditorApplication;

class PreviewDoneClickListener implements View.OnClickListener {
    PreviewDoneClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The edited text is applied before the player stops. The trim is then ended with true,
        // before release and finish.
        activity.playerScreen.applyEditText();
        QditorApplication.cPlayer.stop();
        activity.applyPendingClip(true);
        activity.releasePlayer();
        activity.finish();
    }

    final PreviewActivity activity;
}
