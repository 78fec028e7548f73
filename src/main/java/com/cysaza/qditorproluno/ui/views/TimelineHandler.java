/*
 * Applies timeline updates posted as messages. What 1 scrolls to the current position and
 * refreshes the time display, 2 attaches a clip's view, 3 removes it, and 5 seeks to the time in
 * arg1. Made with the default Handler constructor, it runs messages on the looper of the thread
 * that created it. Other what values are ignored.
 */
package com.cysaza.qditorproluno.ui.views;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.player.Timeline;
import com.cysaza.qditorproluno.ui.activities.EditActivity;
import com.cysaza.qditorproluno.ui.util.TimeUtils;

class TimelineHandler extends Handler {

    final TimelineView timelineView;

    TimelineHandler(TimelineView timelineView) {
        this.timelineView = timelineView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Converts the position to pixels with TimeUtils.timeToPixel and scrolls
                // horizontally only.
                TimelineView.scrollView.scrollTo(TimeUtils.timeToPixel((int) timelineView.position), 0);
                EditActivity.instance.setTimes(
                        timelineView.position,
                        (int) QditorApplication.cPlayer
                                .getDuration());
                break;
            case 2:
                KeyguardManager mKeyguardManager = (KeyguardManager) timelineView
                        .getContext().getSystemService(Context.KEYGUARD_SERVICE);
                // No view is added while the keyguard restricts input, but parseCount is still
                // incremented.
                if (!mKeyguardManager.inKeyguardRestrictedInputMode()) {
                    EffectClip clip = (EffectClip) msg.obj;
                    if (clip != null && clip.view != null) {
                        // A view may have only one parent, so it is detached from any earlier
                        // parent before addView.
                        if (clip.view.getParent() != null) {
                            ((ViewGroup) clip.view.getParent())
                                    .removeView(clip.view);
                        }
                        timelineView.addView(clip.view);
                    }
                }
                Timeline.parseCount++;
                break;
            case 3:
                EffectClip effectclip = (EffectClip) msg.obj;
                timelineView.removeView(effectclip.view);
                break;
            case 5:
                TimelineView.instance.position = msg.arg1;
                QditorApplication.cPlayer.seekAndRender(
                        (int) TimelineView.instance.position, false);
                break;
        }
        super.handleMessage(msg);
    }

}
