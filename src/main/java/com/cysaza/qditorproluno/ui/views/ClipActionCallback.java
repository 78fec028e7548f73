/*
 * Carries out the actions picked in the clip dialog that ItemGestureListener opens on a double
 * tap: removing the selected clip or row, clearing everything, rotating a clip, or toggling its
 * aspect flag. Each action finds its cell from the layout's lastIndex, a flat index split into row
 * and column by the track list's max depth. Each action ends with a rebuild(false) of the layout.
 * Removals also reset the selection fields to -1 and recompute the grid size, so the next touch
 * starts with no selection.
 */
package com.cysaza.qditorproluno.ui.views;

import com.cysaza.qditorproluno.core.model.LayerList;
import com.cysaza.qditorproluno.effect.clip.FileClip;
import com.cysaza.qditorproluno.ui.dialogs.RemoveSelectCallback;
import com.cysaza.qditorproluno.ui.dialogs.RemoveSelectDialog;

class ClipActionCallback implements RemoveSelectCallback {

    final ItemGestureListener owner;

    ClipActionCallback(ItemGestureListener owner) {
        this.owner = owner;
    }

    @Override    // remove only selected track item
    public void removeSelected(RemoveSelectDialog dialog) {
        // The flat index packs row and column by max depth, so with depth 3 a lastIndex of 7 gives
        // row 2 and column 1.
        int row = owner.layout.lastIndex / owner.layout.clips.getMaxDepth();
        int column = owner.layout.lastIndex % owner.layout.clips.getMaxDepth();

        // Column 0 holds the row's first clip, so choosing it removes the whole track instead of a
        // single item.
        if (column == 0) {
            // delete clip item and remove whole row
            int itemCount = owner.layout.clips.tracks.get(row).size();
            // Removing from the end keeps the indices still to be visited valid as the list
            // shrinks.
            for (int i = itemCount - 1; i >= 0; i--) {
                owner.layout.clips.tracks.get(row).remove(i);
            }
            owner.layout.clips.tracks.remove(row);
        } else {
            owner.layout.clips.tracks.get(row).remove(column);
        }

        // Cleanup selection data after track removal
        owner.layout.placeholderView = null;
        owner.layout.lastIndex = -1;
        owner.layout.highlightedIndex = -1;
        owner.layout.lastRow = -1;
        owner.layout.lastColumn = -1;
        // compute new column and row counts
        owner.layout.clips.setMaxDepth(1);
        owner.layout.minColumns = owner.layout.defaultColumns;
        owner.layout.minRows = owner.layout.defaultRows;
        for (int i = 0; i < owner.layout.clips.tracks.size(); i++) {
            LayerList rowArray = owner.layout.clips.tracks.get(i);
            if (rowArray.size() > owner.layout.clips.getMaxDepth()) {
                owner.layout.clips.setMaxDepth(rowArray.size());
            }
            if (rowArray.size() > owner.layout.minColumns) {
                owner.layout.minColumns = rowArray.size();
            }
        }
        // Rows only grow past the default when more than five tracks remain; otherwise minRows
        // stays at defaultRows.
        if (owner.layout.clips.tracks.size() > 5) {
            owner.layout.minRows = owner.layout.clips.tracks.size();
        }

        owner.layout.rebuild(false);
    }

    @Override     // remove all track items
    public void removeAll(RemoveSelectDialog dialog) {
        owner.layout.clearClips();
        // reset track size and selected index
        owner.layout.clips.setMaxDepth(1);
        owner.layout.minColumns = owner.layout.defaultColumns;
        owner.layout.minRows = owner.layout.defaultRows;
        owner.layout.placeholderView = null;
        owner.layout.lastIndex = -1;
        owner.layout.highlightedIndex = -1;
        owner.layout.lastRow = -1;
        owner.layout.lastColumn = -1;
        owner.layout.rebuild(false);
    }

    @Override
    public void rotate90() {
        int row = owner.layout.lastIndex / owner.layout.clips.getMaxDepth();
        int column = owner.layout.lastIndex % owner.layout.clips.getMaxDepth();
        // The selected cell's effect is rotated in place, and the rebuild redraws it with the new
        // orientation.
        FileClip clip = (FileClip) owner.layout.clips.tracks.get(row).layers.get(column).effect;
        if (clip != null) {
            clip.rotateClockwise();
        }
        owner.layout.rebuild(false);
    }

    @Override
    public void rotate270() {
        int row = owner.layout.lastIndex / owner.layout.clips.getMaxDepth();
        int column = owner.layout.lastIndex % owner.layout.clips.getMaxDepth();
        // Same cell lookup as rotate90, turning the clip the other way.
        FileClip clip = (FileClip) owner.layout.clips.tracks.get(row).layers.get(column).effect;
        if (clip != null) {
            clip.rotateCounterClockwise();
        }
        owner.layout.rebuild(false);

    }

    @Override
    public void originAspect() {
        int row = owner.layout.lastIndex / owner.layout.clips.getMaxDepth();
        int column = owner.layout.lastIndex % owner.layout.clips.getMaxDepth();
        FileClip clip = (FileClip) owner.layout.clips.tracks.get(row).layers.get(column).effect;
        if (clip != null) {
            // Each call flips keepAspect, so two calls restore the starting state.
            clip.keepAspect = !clip.keepAspect;
            clip.isRenderable();
        }
        owner.layout.rebuild(false);
    }
}
