/*
 * Removes the bound clip when the recycle button is pressed. For types 41 to 59 it first moves
 * every clip in tracks 2 and 3 that sits on a higher layer down by one. It then hands a copy of
 * the clip to the timeline with code 2 and clears the timeline's selection of it. Finally it hides
 * the busy indicator and closes the dialog.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.player.CPlayer;
import com.cysaza.qditorproluno.ui.views.TimelineView;

    class TextSettingDeleteClickListener implements View.OnClickListener {
        final TextSettingDialog settingDialog;
        TextSettingDeleteClickListener(TextSettingDialog settingDialog) {
            this.settingDialog = settingDialog;
        }

        @Override
        public void onClick(View v) {
            // Without a bound clip, the press does nothing and the dialog stays open.
            if (settingDialog.effect != null){
                // Clips layered above the removed one move down a layer
                if ((settingDialog.effect.type > 40 &&
                        settingDialog.effect.type < 60) ){
                    // Example: removing a clip on layer 3 moves clips on layers 4 and 5 to layers
                    // 3 and 4. Clips on layers 3 and below keep their layer.
                    for (int i=0; i<QditorApplication.dataManager.tracks[2].clips.size(); i++){
                        EffectClip clip = (EffectClip) QditorApplication.dataManager.tracks[2].clips.get(i);
                        if (clip.layer > settingDialog.effect.layer){
                            clip.layer--;
                        }
                    }

                    for (int i=0; i<QditorApplication.dataManager.tracks[3].clips.size(); i++){
                        EffectClip clip = (EffectClip) QditorApplication.dataManager.tracks[3].clips.get(i);
                        if (clip.layer > settingDialog.effect.layer){
                            clip.layer--;
                        }
                    }
                }

                EffectClip oldEffect = RenderUtil.copyEffect(settingDialog.effect, false, false);
                // Type 21 skips this call and instead goes through moveEffectsAfter, which runs
                // after the selection is cleared.
                if  (settingDialog.effect.type != 21){

                    TimelineView.instance.updateEffectTimeline(null, oldEffect, 2);
                }

                TimelineView.instance.setSelectedEffect(settingDialog.effect, false);

                if  (settingDialog.effect.type == 21)
                    TimelineView.instance.moveEffectsAfter(null, oldEffect, 2);

                settingDialog.effect = null;

                CPlayer.hideBusy();
                settingDialog.cancel();
            }
        }
    }
