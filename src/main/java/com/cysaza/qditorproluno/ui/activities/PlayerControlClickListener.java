/*
 * Forwards clicks on its view to the player activity's toggleMenu, keeping no state besides the
 * activity.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

class PlayerControlClickListener implements View.OnClickListener {
    PlayerControlClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleMenu();
    }

    final PlayerActivity activity;
}
