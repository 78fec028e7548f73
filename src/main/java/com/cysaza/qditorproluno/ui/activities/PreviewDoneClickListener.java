package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

import com.cysaza.qditorproluno.QditorApplication;

class PreviewDoneClickListener implements View.OnClickListener {
    PreviewDoneClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Rendering stops before the player. The trim is then ended with true, before release and
        // finish.
        activity.playerScreen.stopRendering();
        QditorApplication.cPlayer.stop();
        activity.endTrim(true);
        activity.releasePlayer();
        activity.finish();
    }

    final PreviewActivity activity;
}
