/*
 * Records the touched grid cell in the adapter and hands the event to that cell's imageLoader.
 * Before handing it on, it stores the view as dragView and renders the clip into the shared
 * dragBitmap, so a long press can start a drag with both. Cells whose id lies past the last clip
 * consume the touch without changing any state.
 */
package com.cysaza.qditorproluno.ui.clips;

import android.view.MotionEvent;
import android.view.View;

import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.ui.views.ClipImageView;

final class ClipTouchListener implements View.OnTouchListener {
    final ClipGridAdapter adapter;

    ClipTouchListener(ClipGridAdapter clipgridadapter) {
        adapter = clipgridadapter;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        boolean flag;
        if (view.getId() >= adapter.clips.size()) {
            flag = true;
        } else {
            adapter.dragPosition = view.getId();
            adapter.dragView = view;
            // The rendering happens on every touch event, so the shadow always shows the clip
            // currently under the finger.
            ClipGridAdapter.dragBitmap = RenderUtil.getEffectBitmap((EffectClip) adapter.clips.get(adapter.dragPosition));
            flag = ((ClipImageView)view).imageLoader.onTouchEvent(motionevent);
        }
        return flag;
    }
}
