/*
 * Routes touches on list cells into the adapter's single shared gesture detector after recording
 * which cell and bitmap a drag would use. Cells whose id lies past the last clip consume the touch
 * and leave the drag state alone.
 */
package com.cysaza.qditorproluno.ui.clips;

import android.view.MotionEvent;
import android.view.View;

import com.cysaza.qditorproluno.audio.BitmapUtils;

class CachedTouchListener implements View.OnTouchListener {
    final ClipListAdapter adapter;

    CachedTouchListener(ClipListAdapter effectadapter) {
        adapter = effectadapter;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        boolean flag = true;
        if (view.getId() >= adapter.clips.size())
            flag = true;
        else
        {
            // getView sets each cell's id to its position, so the id is the clip index.
            adapter.dragPosition = view.getId();
            adapter.dragView = view;
            // The drag image is the scaled default background when one was loaded. Otherwise it is
            // a blank bitmap of cell size, made on first need and reused afterwards.
            if(adapter.defaultBg != null)
                adapter.dragBitmap = adapter.defaultBg;
            else {
                if(adapter.defaultDragBitmap == null)
                    adapter.defaultDragBitmap = BitmapUtils.createBlank(adapter.cellWidth, adapter.cellHeight);
                adapter.dragBitmap = adapter.defaultDragBitmap;
            }
            flag = adapter.gestureDetector.onTouchEvent(motionevent);
        }
        return flag;
    }
}
