/*
 * Removes the dialog's current effect clip from the timeline, then closes the dialog and notifies
 * its callback; with no current effect a click does nothing.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.ui.views.TimelineView;

class RecycleClickListener
    implements android.view.View.OnClickListener {
final ImageSettingDialog owner;

RecycleClickListener(ImageSettingDialog dialog)
{
    owner = dialog;
}

@Override
public void onClick(View view)
{
    if(owner.currentEffect != null)
    {
        // image effects: shift the layers above the removed one down
        if(owner.currentEffect.type > 40 && owner.currentEffect.type < 60)
        {
            // Every clip on tracks 2 and 3 whose layer is above the removed one drops by one.
            // Example: removing layer 2 from layers 1, 2 and 3 leaves the others at 1 and 2; the
            // removed clip's own layer is not above itself, so it is unchanged.
            for(int i = 0; i < QditorApplication.dataManager.tracks[2].clips.size(); i++)
            {
                EffectClip effectclip = (EffectClip)QditorApplication.dataManager.tracks[2].clips.get(i);
                if(effectclip.layer > owner.currentEffect.layer)
                {
                    effectclip.layer--;
                }
            }

            for(int j = 0; j < QditorApplication.dataManager.tracks[3].clips.size(); j++)
            {
                EffectClip effectclip1 = (EffectClip)QditorApplication.dataManager.tracks[3].clips.get(j);
                if(effectclip1.layer > owner.currentEffect.layer)
                {
                    effectclip1.layer--;
                }
            }

        }
        // The copy and the deselect both read currentEffect, so they must run before it is cleared
        // below.
        TimelineView.instance.updateEffectTimeline(null, RenderUtil.copyEffect(owner.currentEffect, false, false), 2);
        TimelineView.instance.setSelectedEffect(owner.currentEffect, false);
        owner.currentEffect = null;
        owner.cancel();
        // The callback is optional and is told only after the dialog has been cancelled.
        if(owner.callback != null)
        {
            owner.callback.onConfirm();
        }
    }
}
}
