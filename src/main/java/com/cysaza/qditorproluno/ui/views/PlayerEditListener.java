package com.cysaza.qditorproluno.ui.views;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.ui.util.TimeUtils;

/**
 * The editor's listener on its player screen. An edit finished on the player is taken up as a tap
 * that puts a clip down takes it up: a clip changed since it was picked up is recorded on the
 * timeline, and the player shows the frame again. An item dropped on the player goes onto the
 * timeline at the playhead, through the timeline's own drop handling.
 */
public class PlayerEditListener implements ClipCallback {

    final CPlayerScreen screen;

    public PlayerEditListener(CPlayerScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onChanged() {
        if (screen.modified && screen.selectedClip != null) {
            TimelineView.instance.updateEffectTimeline(screen.selectedClip,
                    RenderUtil.copyEffect(QditorData.defaultEffect, false, false), 4);
        }
        QditorApplication.cPlayer.requestVideoSync();
    }

    @Override
    public void onClipChanged(EffectClip clip) {
        TimelineView.instance.OnMediaDragDrop(clip, 0, TimeUtils.timeToPixel((int) TimelineView.instance.position), 0);
    }
}
