/*
 * Handles the delete button for the bound clip. For type 61, it first closes the gap in layer
 * numbers on data track 4. It then finds the clip's index on timeline track 0 and the transition
 * it uses on track 1. It passes a copy of the clip and a copy of that transition to
 * TimelineView.moveEffect, then selects the clip, closes the dialog and hides the player's busy
 * indicator.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FileClip;
import com.cysaza.qditorproluno.player.CPlayer;
import com.cysaza.qditorproluno.ui.views.TimelineView;

class VideoSettingDeleteListener implements View.OnClickListener {
    final VideoSettingDialog outer;

    VideoSettingDeleteListener(VideoSettingDialog videoSettingDialog)
    {
        outer = videoSettingDialog;
    }

	@Override
	public void onClick(View v) {
        if (outer.effect == null)
            return;

        //set the layer number
        if (outer.effect.type == 61)
        {
            for (int i=0; i<QditorApplication.dataManager.tracks[4].clips.size(); ++i)
            {
                EffectClip effect = (EffectClip)QditorApplication.dataManager.tracks[4].clips.get(i);
                // Each layer above the deleted clip drops by one. For example, with layers 0, 1
                // and 2 and the clip on layer 1, the clip on layer 2 becomes layer 1; the clip's
                // own layer is not above itself, so it is unchanged.
                if (effect.layer > outer.effect.layer)
                {
                    effect.layer -= 1;
                }
            }
        }

        //find the index of the selected clip on the first track
        int srcIndex = -1;
        int transIndex = -1;
        // Matches by identity, so srcIndex stays -1 if the very same object is not found on track
        // 0.
        for (int i=0; i<TimelineView.instance.tracks[0].clips.size(); ++i)
        {
            EffectClip effect = (EffectClip)(TimelineView.instance.tracks[0].clips.get(i));
            if (effect == outer.effect)
            {
                srcIndex = i;
                break;
            }
        }
        EffectClip oldEffect = null;
        EffectClip newEffect = null;

        //rearrange the corresponding transition
        transIndex = ((FileClip)(outer.effect)).transitionIndex;
        // A transitionIndex of -1 falls back to the first transition on track 1, if there is one.
        // With track 1 empty, oldEffect stays null and transIndex stays -1.
        if (transIndex != -1)
        {
            oldEffect = (EffectClip)(TimelineView.instance.tracks[1].clips.get(transIndex));
        }
        else if (TimelineView.instance.tracks[1].clips.size() > 0)
        {
            oldEffect = (EffectClip)(TimelineView.instance.tracks[1].clips.get(0));
            transIndex = 0;
        }

        newEffect = RenderUtil.copyEffect(oldEffect, false, false);
        if (newEffect != null && oldEffect != null)
            newEffect.duration = oldEffect.duration;
        // The clip goes in as a copy, so the timeline receives a snapshot taken before the
        // dialog's object is selected and released.
        TimelineView.instance.moveEffect(null, RenderUtil.copyEffect(outer.effect, false, false), newEffect, 2, srcIndex, transIndex);
        TimelineView.instance.setSelectedEffect(outer.effect, true);

        outer.cancel();
        CPlayer.hideBusy();
	}
}
