/*
 * Interprets gestures on a ClipGridAdapter cell, reading the adapter's dragPosition and dragView,
 * which ClipTouchListener sets before each event reaches here. A double tap opens an editing
 * dialog picked by the adapter's actionMode and adapterFlag. A touch that lands on a cell other
 * than the highlighted one moves the highlight and schedules the drag hint. A long press starts a
 * system drag that carries the selected clip. Single taps, scrolls and flings are reported as
 * consumed without doing anything.
 */
package com.cysaza.qditorproluno.ui.clips;

import android.content.ClipData;
import android.view.MotionEvent;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.data.EmptyGestureListener;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.ui.activities.EditActivity;
import com.cysaza.qditorproluno.ui.dialogs.ImageTransparencyDialog;
import com.cysaza.qditorproluno.ui.dialogs.RemoveSelectDialog;
import com.cysaza.qditorproluno.ui.dialogs.TextSettingDialog;
import com.cysaza.qditorproluno.ui.views.CPlayerScreen;
import com.cysaza.qditorproluno.ui.views.TimelineView;

final class ClipGestureListener extends EmptyGestureListener {
    final ClipGridAdapter adapter;

    ClipGestureListener(ClipGridAdapter clipgridadapter) {
        adapter = clipgridadapter;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionevent) {
        TextSettingDialog textsettingdialog;
        RemoveSelectDialog removeselectdialog;
        ImageTransparencyDialog imagetransparencydialog;
        // Mode 0 with flag 21 or 22 opens text settings, and mode 0 with flag 12 opens the
        // remove/select dialog. Mode 2 with flag 42 or 43 opens transparency settings. Mode 3
        // always opens text settings, passing true only when the clip's type is 21 or 22. Any
        // other combination opens nothing, but the tap still counts as handled.
        switch (adapter.actionMode) {
        case 0:
            if (adapter.adapterFlag == 21 || adapter.adapterFlag == 22) {
                textsettingdialog = new TextSettingDialog(adapter.context, true);
                textsettingdialog.bindEffect((EffectClip)adapter.clips.get(adapter.dragPosition));
                textsettingdialog.show();
            } else
            if (adapter.adapterFlag == 12) {
                // ClipActionListener is built around this listener, so the dialog's choices act on
                // the same adapter and dragPosition.
                removeselectdialog = new RemoveSelectDialog(adapter.context, true, new ClipActionListener(this));
                removeselectdialog.updateOriginPreview((EffectClip)adapter.clips.get(adapter.dragPosition));
                removeselectdialog.show();
            }
            break;
        case 2:
            if (adapter.adapterFlag == 42 || adapter.adapterFlag == 43) {
                imagetransparencydialog = new ImageTransparencyDialog(adapter.context, null);
                imagetransparencydialog.setEffect((EffectClip)adapter.clips.get(adapter.dragPosition));
                imagetransparencydialog.show();
            }
            break;
        case 3:
            if (((EffectClip)adapter.clips.get(adapter.dragPosition)).type == 22 || ((EffectClip)adapter.clips.get(adapter.dragPosition)).type == 21) {
                textsettingdialog = new TextSettingDialog(adapter.context, true);
            } else {
                textsettingdialog = new TextSettingDialog(adapter.context, false);
            }
            textsettingdialog.bindEffect((EffectClip)adapter.clips.get(adapter.dragPosition));
            textsettingdialog.show();
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionevent) {
        return true;
    }

    @Override
    public boolean onDown(MotionEvent motionevent) {
        boolean flag = true;
        // On a touch that lands on another cell, the highlight moves, the grid redraws and message
        // 101 is posted to show the drag hint 200 ms later; the event is then reported as not
        // consumed. A touch on the cell already highlighted returns true and changes nothing.
        if(adapter.highlightPosition != adapter.dragPosition) {
            adapter.highlightPosition = adapter.dragPosition;
            adapter.notifyDataSetChanged();
            adapter.handler.sendEmptyMessageDelayed(101, 200L);
            flag = false;
        } 
        return flag;
    }

    @Override
    public void onLongPress(MotionEvent motionevent) {
        if (adapter.dragView != null) {
            // An edit in progress on the player screen is ended with endEdit(true) before the drag
            // begins.
            if (QditorApplication.cPlayer.screen != null && QditorApplication.cPlayer.screen.getEditState() != CPlayerScreen.STATE_NONE)
                QditorApplication.cPlayer.screen.endEdit(true);
            // trackCount is set to 2 even when startDrag later refuses the drag.
            TimelineView.trackCount = 2;
            // The drag's text is the dragged view's tag, which getView sets to an empty string.
            // The clip object itself travels as the drag's local state.
            ClipData.Item item = new ClipData.Item((CharSequence)adapter.dragView.getTag());
            String as[] = {
                "text/plain"
            };
            ClipData clipdata = new ClipData((CharSequence)adapter.dragView.getTag(), as, item);
            ClipShadowBuilder clipshadowbuilder = new ClipShadowBuilder(adapter.dragView);
            // The highlight follows the pressed cell here too, for the case where onDown did not
            // move it.
            if(adapter.highlightPosition != adapter.dragPosition) {
                adapter.highlightPosition = adapter.dragPosition;
                adapter.notifyDataSetChanged();
            } 
            // Only when the system accepts the drag are the start time recorded, the pending hint
            // cancelled so no toast appears mid-drag, and the drag play button shown.
            if (adapter.dragView.startDrag(clipdata, clipshadowbuilder, adapter.clips.get(adapter.dragPosition), 0)) {
                TimelineView.startTime = System.currentTimeMillis();
                adapter.handler.removeMessages(101);
                if (EditActivity.instance != null)
                    EditActivity.instance.showDragPlayButton();
            }
        }
    }

    @Override
    public void onShowPress(MotionEvent motionevent) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionevent) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionevent) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
        return true;
    }
}
