/*
 * Handles gestures on one ClipView of the timeline. A double tap stops playback, places the clip
 * at 0 and reports it to the clip's listener by kind and type. A long press on a draggable clip
 * builds a drag image and starts a platform drag, which TimelineDragListener routes to
 * TimelineView. A single tap places the clip at the time under the finger. Each of these first
 * calls startPlayback with the shared dataManager when the player is not on the main timeline.
 */
package com.cysaza.qditorproluno.ui.views;

import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.FileBgmClip;

final class TimelineGestureListener extends
        GestureDetector.SimpleOnGestureListener {

    final ClipView clipView;

    TimelineGestureListener(ClipView clipView) {
        this.clipView = clipView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        QditorApplication.cPlayer.stop();
        if (!QditorApplication.cPlayer.isMainTimeline()) {
            QditorApplication.cPlayer.startPlayback(QditorApplication.dataManager);
        }
        clipView.placeAt(0, false);
        if (clipView.kind == 0) {
            if (clipView.clip.type == 11)
                clipView.listener.onClipSelected(clipView.clip);
            else if (clipView.clip.type == 12)
                clipView.listener.onClipMoved(clipView.clip);
            else
                clipView.listener.onClipResized(clipView.clip);
        } else if (clipView.kind == 4) {
            // Kind 4 clips are cast to FileBgmClip, so this kind must hold that class. A
            // background clip is reported as deleted, any other as selected.
            if (((FileBgmClip) clipView.clip).isBackground()) {
                clipView.listener.onClipDeleted(clipView.clip);
            } else {
                clipView.listener.onClipSelected(clipView.clip);
            }
        } else if (RenderUtil.initialized) {
            Logger.logError("TimelineClip", "Util.g_bDlgOpen is false");
        } else if (clipView.kind == 1) {
            clipView.listener.onClipDuplicated(clipView.clip);
            RenderUtil.initialized = true;
        } else if (clipView.kind == 2) {
            clipView.listener.onClipSplit(clipView.clip);
            RenderUtil.initialized = true;
        } else if (clipView.kind == 3) {
            clipView.listener.onClipChanged(clipView.clip);
            RenderUtil.initialized = true;
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        QditorApplication.cPlayer.stop();
        if (!QditorApplication.cPlayer.isMainTimeline()) {
            QditorApplication.cPlayer.startPlayback(QditorApplication.dataManager);
        }
        // these clips cannot be dragged, and only one drag may run at a time
        if (clipView.kind == 1
                || clipView.clip.type == 21
                || clipView.clip.type == 22
                || ClipView.dragState == 1
                || (clipView.clip.type == 61 && ((FileBgmClip) clipView.clip)
                .isBackground())) {
        } else {
            // dragState 1 blocks further long-press drags until a drag listener sets it back to 2.
            ClipView.dragState = 1;
            // getClipRect gets kind / 2: kinds 0 and 1 pass 0, kinds 2 and 3 pass 1, and kind 4
            // passes 2.
            Rect clipRect = TimelineView.instance.getClipRect(
                    clipView.clip, clipView.kind / 2);

            // Touch point in timeline coordinates: a press at x 30 in a clip starting at 200 gives
            // 230.
            Point p = new Point(clipRect.left + (int) e.getX(),
                    clipRect.top + (int) e.getY());

            clipView.placeAt(0, false);

            TimelineView.instance.startDrag(clipView.clip, p);

            // The previous drag bitmap is recycled and replaced by a blank one the size of the
            // clip, and the clip draws itself into it. The result is shared through
            // ClipView.dragBitmap.
            BitmapUtils.recycle(clipView.spareBitmap);
            clipView.spareBitmap = null;
            clipView.spareBitmap = BitmapUtils.createBlank(
                    clipRect.width(), clipRect.height());
            if (clipView.spareBitmap != null) {
                Canvas c = new Canvas(clipView.spareBitmap);
                clipView.drawContent(c);
            }
            ClipView.dragBitmap = clipView.spareBitmap;
            // trackCount 4 makes TimelineDragListener send moves and drops to onDrag and
            // finishDrag.
            TimelineView.trackCount = 4;
            // The view tag is cast to CharSequence and becomes plain-text clip data, the type both
            // drag listeners accept; the clip itself travels as local state.
            ClipData.Item item = new ClipData.Item((CharSequence) clipView.getTag());
            String[] clipDescription = new String[1];
            clipDescription[0] = ClipDescription.MIMETYPE_TEXT_PLAIN;
            ClipData dragData = new ClipData((CharSequence) clipView.getTag(),
                    clipDescription, item);
            ClipDragShadow myShadow = new ClipDragShadow(clipView,
                    clipRect, (int) e.getX());
            clipView.startDrag(dragData, myShadow, clipView.clip,
                    0);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (!QditorApplication.cPlayer.isMainTimeline()) {
            QditorApplication.cPlayer.startPlayback(QditorApplication.dataManager);
        }
        int x = (int) e.getX();
        int kind;
        // Types 41 to 59 ask getClipRect for kind 2, all others for kind 1.
        if (clipView.clip.type == 61)
            kind = 1;
        else if (clipView.clip.type > 40
                && clipView.clip.type < 60) {
            kind = 2;
        } else
            kind = 1;

        Rect rec = TimelineView.instance.getClipRect(
                clipView.clip, kind);
        // Scales the tap x to a time inside the clip: start 1000, duration 4000, width 200 and x
        // 50 give 1000 + 4000*50/200 = 2000. A zero-width rectangle is skipped to avoid dividing
        // by zero.
        if (rec.width() > 0) {
            clipView.placeAt((int) (clipView.clip.startTime + clipView.clip.duration
                    * x / rec.width()), true);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

}
