/*
 * Drop target on the timeline that feeds a drag into TimelineView. A long press on a clip sets
 * trackCount to 4, so its moves and drop go to onDrag and finishDrag. With trackCount 2 a drop
 * calls OnMediaDragDrop instead. Exit, drop and end set ClipView.dragState to 2, which lets the
 * next long press start a drag.
 */
package com.cysaza.qditorproluno.ui.views;

import android.content.ClipDescription;
import android.graphics.Point;
import android.view.DragEvent;
import android.view.View;

import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.effect.clip.EffectClip;

public class TimelineDragListener implements View.OnDragListener {

    final TimelineView timelineView;

    protected TimelineDragListener(TimelineView timelineView) {
        this.timelineView = timelineView;
    }

    @Override
    public boolean onDrag(View v, DragEvent dragEvent) {
        int action = dragEvent.getAction();
        EffectClip clip;
        Point point;
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                // The dragged clip is stored before the MIME check, so it is recorded even for a
                // drag this view refuses.
                timelineView.selectedEffect = (EffectClip) dragEvent.getLocalState();
                if (dragEvent.getClipDescription().hasMimeType(
                        ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    return true;
                } else {
                    return false;
                }

            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                clip = (EffectClip) dragEvent.getLocalState();
                if (TimelineView.trackCount == 4) {
                    // X is shifted left by AppConfig.currentIndex: a drag at x 300 with
                    // currentIndex 40 reaches TimelineView as x 260.
                    point = new Point((int) dragEvent.getX() - AppConfig.currentIndex,
                            (int) dragEvent.getY());
                    TimelineView.instance.onDrag(0, point);
                }
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                ClipView.dragState = 2;
                break;
            case DragEvent.ACTION_DROP:
                clip = (EffectClip) dragEvent.getLocalState();
                if (TimelineView.trackCount == 4) {
                    point = new Point((int) dragEvent.getX() - AppConfig.currentIndex,
                            (int) dragEvent.getY());
                    TimelineView.instance.finishDrag(0, point);
                } else if (TimelineView.trackCount == 2) {
                    // ignore drops that come too soon after the drag started
                    if (System.currentTimeMillis() - TimelineView.startTime < 180)
                        return false;
                    TimelineView.instance.OnMediaDragDrop(clip, 0,
                            (int) dragEvent.getX() - AppConfig.currentIndex,
                            (int) dragEvent.getY());
                }
                // A drop refused by the 180 ms check returns before this line, so in that case
                // only the later ACTION_DRAG_ENDED resets dragState.
                ClipView.dragState = 2;
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                ClipView.dragState = 2;
                break;
            default:
                break;
        }
        return true;
    }

}
