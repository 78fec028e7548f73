/*
 * When the renderer reports ready, initialises native rendering with -1, -1 and then asks the
 * player activity to refresh, in that order.
 */
package com.cysaza.qditorproluno.ui.activities;

import com.cysaza.qditorproluno.ui.views.QditorRenderer;
import com.cysaza.qditorproluno.ui.views.RendererReadyListener;

class PlayerRenderInitCallback implements RendererReadyListener {
    PlayerRenderInitCallback(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {
        QditorRenderer.NativeRenderInit(-1, -1);
        activity.sendRefreshMessage();
    }

    final PlayerActivity activity;
}
