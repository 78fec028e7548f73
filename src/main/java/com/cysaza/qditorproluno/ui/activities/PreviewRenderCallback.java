package com.cysaza.qditorproluno.ui.activities;

import com.cysaza.qditorproluno.ui.views.QditorRenderer;
import com.cysaza.qditorproluno.ui.views.RendererReadyListener;

class PreviewRenderCallback implements RendererReadyListener {
    PreviewRenderCallback(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {
        // The renderer is bound to the clip's native handle and context only when both instance
        // and clip exist. Otherwise -1, -1 is passed.
        if (PreviewActivity.instance != null && PreviewActivity.previewClip != null) {
            QditorRenderer.NativeRenderInit(PreviewActivity.previewClip.nativeHandle, PreviewActivity.previewClip.nativeContext);
        } else {
            QditorRenderer.NativeRenderInit(-1, -1);
        }
        activity.requestRefresh();
    }

    final PreviewActivity activity;
}
