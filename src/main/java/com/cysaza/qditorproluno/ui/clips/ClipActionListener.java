/*
 * Carries out the choices of the remove/select dialog on the clip at the grid adapter's current
 * dragPosition. The choices are toggling aspect keeping, rotating by 90 or 270 degrees, removing
 * that clip, or removing every clip. Each action calls notifyDataSetChanged so the grid redraws
 * with the new clip state.
 */
package com.cysaza.qditorproluno.ui.clips;

import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FileClip;
import com.cysaza.qditorproluno.ui.dialogs.RemoveSelectCallback;
import com.cysaza.qditorproluno.ui.dialogs.RemoveSelectDialog;

class ClipActionListener implements RemoveSelectCallback {
    final ClipGestureListener owner;

    ClipActionListener(ClipGestureListener clipgesturelistener) {
        owner = clipgesturelistener;
    }

    @Override
    public void originAspect() {
        // The selected entry is cast to FileClip; the null check covers only a null list entry.
        FileClip fileclip = ((FileClip)owner.adapter.clips.get(owner.adapter.dragPosition));
        if (fileclip != null) {
            fileclip.keepAspect = !fileclip.keepAspect;
            fileclip.isRenderable();
        }
        owner.adapter.notifyDataSetChanged();
    }

    @Override
    public void removeAll(RemoveSelectDialog removeselectdialog) {
        // clearClips releases each clip's effect before emptying the list, and dragPosition goes
        // back to -1 so no index points into the empty list.
        owner.adapter.clearClips();
        owner.adapter.dragPosition = -1;
        owner.adapter.notifyDataSetChanged();
        owner.adapter.dragView = null;
    }

    @Override
    public void removeSelected(RemoveSelectDialog removeselectdialog) {
        // Released like the clips that clearClips drops.
        RenderUtil.releaseEffect((EffectClip) owner.adapter.clips.remove(owner.adapter.dragPosition));
        owner.adapter.notifyDataSetChanged();
        // The selection is clamped to the new last clip. Removing index 4 of 5 clips leaves 4, so
        // dragPosition becomes 3. Removing the only clip gives -1.
        if (owner.adapter.dragPosition >= owner.adapter.clips.size())
            owner.adapter.dragPosition = -1 + owner.adapter.clips.size();
        // The cell held as dragView now shows a different clip or none, so it is no longer kept as
        // the drag source.
        owner.adapter.dragView = null;
    }

    @Override
    public void rotate270() {
        FileClip fileclip = ((FileClip)owner.adapter.clips.get(owner.adapter.dragPosition));
        if (fileclip != null)
            fileclip.rotateCounterClockwise();
        owner.adapter.notifyDataSetChanged();
    }

    @Override
    public void rotate90() {
        FileClip fileclip = ((FileClip)owner.adapter.clips.get(owner.adapter.dragPosition));
        if (fileclip != null)
            fileclip.rotateClockwise();
        owner.adapter.notifyDataSetChanged();
    }
}
