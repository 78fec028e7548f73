/*
 * Leaves the player by releasing the native texture, requesting one more render of the player
 * screen, waiting 30 ms and then finishing the activity.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

import com.cysaza.qditorproluno.manager.NativeInterface;

class PlayerExitClickListener implements View.OnClickListener {
    PlayerExitClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NativeInterface.nativeReleaseTexture();
        activity.playerScreen.requestRender();
        // An interrupted sleep is ignored, and finish still runs.
        try {
            Thread.sleep(30);
        } catch (Exception e) {
        }
        activity.finish();
    }

    final PlayerActivity activity;
}
