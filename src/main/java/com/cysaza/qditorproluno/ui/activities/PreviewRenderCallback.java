package com.cysaza.qditorproluno.ui.activities;

import com.cysaza.qditorproluno.ui.views.QditorRenderer;
import com.cysaza.qditorproluno.ui.views.RendererReadyListener;

class PreviewRenderCallback implements RendererReadyListener {
    PreviewRenderCallback(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {
        // Clips keep no native handle or context, so -1, -1 is passed whether or not an instance
        // and clip exist.
        if (PreviewActivity.instance != null && PreviewActivity.previewClip != null) {
            QditorRenderer.NativeRenderInit(-1, -1);
        } else {
            QditorRenderer.NativeRenderInit(-1, -1);
        }
        activity.requestRedraw();
    }

    final PreviewActivity activity;
}
