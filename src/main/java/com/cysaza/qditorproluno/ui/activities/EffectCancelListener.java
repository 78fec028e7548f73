/*
 * When the upload dialog is cancelled, puts the held FileMovieClip back on the movie track and
 * resets the tab state to value 0 and slot 0. It then rebuilds the tabs and media list, drops the
 * clip onto the timeline at the current playhead, and clears uploadDialog.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.content.DialogInterface;

import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.effect.clip.FileMovieClip;
import com.cysaza.qditorproluno.ui.util.TimeUtils;
import com.cysaza.qditorproluno.ui.views.TimelineView;

class EffectCancelListener implements DialogInterface.OnCancelListener {
    final EditActivity activity;
    private final FileMovieClip effect;

    EffectCancelListener(EditActivity activity, FileMovieClip effect) {
        this.activity = activity;
        this.effect = effect;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        QditorData.movieClips.addTrack(effect);
        activity.tabState.setValue(0);
        activity.tabState.setSlot(0, 0);
        activity.initTabs();
        activity.mediaList.rebuild(true);
        // The playhead time is truncated to int and converted to a pixel offset, which is the
        // position given to the drop.
        TimelineView.instance.OnMediaDragDrop(effect, 0, TimeUtils.timeToPixel((int) TimelineView.instance.position), 0);
        activity.uploadDialog = null;
    }
}
