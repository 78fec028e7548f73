/*
 * Closes the preview without keeping its pending clip: applyPendingClip(false), then releasing the
 * player, then finishing the activity.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class PreviewCloseClickListener implements View.OnClickListener {
    PreviewCloseClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.applyPendingClip(false);
        activity.releasePlayer();
        activity.finish();
    }

    final PreviewActivity activity;
}
