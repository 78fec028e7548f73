/*
 * Interprets gestures on clip grid cells: a first touch selects a cell, a long press drags its
 * clip, and a double tap opens the clip action dialog. It needs the layout's lastIndex and
 * placeholderView to be set to the touched cell before each callback, and it splits lastIndex into
 * row and column by the track list's max depth. ClipActionCallback shares this selection state and
 * resets it after removals.
 */
package com.cysaza.qditorproluno.ui.views;

import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.data.EmptyGestureListener;
import com.cysaza.qditorproluno.core.model.Layer;
import com.cysaza.qditorproluno.core.model.LayerList;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.ui.activities.EditActivity;
import com.cysaza.qditorproluno.ui.activities.PreviewActivity;
import com.cysaza.qditorproluno.ui.dialogs.RemoveSelectDialog;

final class ItemGestureListener extends EmptyGestureListener {

    final ImageListLayout layout;

    ItemGestureListener(ImageListLayout layout) {
        this.layout = layout;
    }

    /**
     * Acts only when the touched index is not yet highlighted. It redraws the previous cell, if
     * one was recorded, to drop its border, then stores and redraws the new cell.
     */
    private void selectIndex(int row, int column) {
        if (layout.highlightedIndex != layout.lastIndex) {
            layout.highlightedIndex = layout.lastIndex;
            if (layout.lastRow > -1 && layout.lastColumn > -1)
                layout.refreshCell(layout.lastRow, layout.lastColumn);
            layout.lastRow = row;
            layout.lastColumn = column;
            layout.refreshCell(row, column);
        }
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // the first touch on another cell only selects it
        boolean handled = true;

        // A touch on an already highlighted cell returns true and changes nothing. A touch on a
        // new cell selects it, schedules the drag hint toast for 200 ms later, and returns false.
        if (layout.highlightedIndex != layout.lastIndex) {
            int row = layout.lastIndex / layout.clips.getMaxDepth();
            int column = layout.lastIndex % layout.clips.getMaxDepth();
            selectIndex(row, column);
            // set an expectation message in case the user waits to long
            layout.handler.sendEmptyMessageDelayed(101, 200L);
            handled = false;
        }
        return handled;
    }

    @Override
    public void onShowPress(MotionEvent event) {
        // nothing to do
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        // Use long click as switch to drag-drop mode
        if (layout.clips.tracks == null) return;
        // The guards return quietly when the index points past the rows or past that row's clips.
        // With depth 4 and lastIndex 9 the cell is row 2, column 1, which needs at least three
        // rows and two clips in that row.
        int row = layout.lastIndex / layout.clips.getMaxDepth();
        int column = layout.lastIndex % layout.clips.getMaxDepth();
        if (row > layout.clips.tracks.size() - 1) return;
        LayerList rowArray = layout.clips.tracks.get(row);
        if (rowArray == null || rowArray.layers == null) return;
        if (column > rowArray.layers.size() - 1) return;
        Layer clip = rowArray.get(column);
        if (clip == null) return;
        if (clip.effect == null) return;
        Bitmap bitmap = RenderUtil.getEffectBitmap(clip.effect);

        // A drag starts only when the clip already has a rendered bitmap, which is stored in
        // blankBitmap for the drag shadow to draw.
        if (bitmap != null) {
            ImageListLayout.blankBitmap = bitmap;

            // the view tag is passed as a plain text ClipData item
            TimelineView.trackCount = 2;
            ClipData.Item item = new ClipData.Item((CharSequence) layout.placeholderView.getTag());
            String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};
            ClipData dragData = new ClipData((CharSequence) layout.placeholderView.getTag(),
                    clipDescription, item);
            DragShadow myShadow = new DragShadow(layout.placeholderView);

            selectIndex(row, column);

            // PreviewActivity.trackIndex takes the dragged clip's row, and the clip's effect
            // travels with the drag as its local state object.
            int trackIndex = PreviewActivity.trackIndex = layout.lastIndex / layout.clips.getMaxDepth();
            if (layout.placeholderView.startDrag(dragData,  // the data to be dragged
                    myShadow,  // the drag shadow builder
                    layout.clips.tracks.get(trackIndex).get(layout.lastIndex % layout.clips.getMaxDepth()).effect,  // pass the clip information as object
                    0          // flags (not currently used, set to 0)
            )) {
                // Once the drag has started, the start time is recorded and the pending hint toast
                // is cancelled.
                TimelineView.startTime = System.currentTimeMillis();
                layout.handler.removeMessages(101);
                if (EditActivity.instance != null)
                    EditActivity.instance.showDragPlayButton();
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // Use double click as switch to file action menu
        boolean handled = false;
        // Playback stops before any lookup, and false is returned for cells past the grid content
        // or clips without a bitmap yet.
        QditorApplication.cPlayer.stop();

        // determine if this is a track or player list
        boolean isPlayer = layout.listType == 11;
        // get currently selected effect
        int row = layout.lastIndex / layout.clips.getMaxDepth();
        int column = layout.lastIndex % layout.clips.getMaxDepth();
        // ignore double click on empty cells
        if (row > layout.clips.tracks.size() - 1) return handled;
        LayerList rowArray = layout.clips.tracks.get(row);
        if (column > rowArray.layers.size() - 1) return handled;
        EffectClip clip = rowArray.get(column).effect;

        if (RenderUtil.getEffectBitmap(clip) != null) {
            // The dialog gets a ClipActionCallback bound to this listener, so its actions work on
            // the same lastIndex selection.
            RemoveSelectDialog rsDialog = new RemoveSelectDialog(layout.context,
                    isPlayer, new ClipActionCallback(this));
            rsDialog.updateOriginPreview(clip);
            rsDialog.show();
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }
}
