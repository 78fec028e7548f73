/*
 * Forwards clicks on its view to the player activity's toggleFullScreen, keeping no state besides
 * the activity.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class PlayerRefreshClickListener implements View.OnClickListener {
    PlayerRefreshClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleFullScreen();
    }

    final PlayerActivity activity;
}
