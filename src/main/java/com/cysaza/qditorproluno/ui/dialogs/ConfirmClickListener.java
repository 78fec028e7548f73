/*
 * Commits the dialog's edits to its bound effect clip when confirm is pressed. It first snapshots
 * the clip with RenderUtil.copyEffect, then copies flags, colors, font size and font path from the
 * dialog onto the clip. It uses TitleOpeningClip fields for type 21, TitleEndingClip fields for 22
 * and TextClip fields otherwise, with extra fields for types 53, 54 and 55. The snapshot either
 * goes to the timeline as the old state or is released. After closing the dialog it runs a layout
 * call for some types, then previews the clip or requests a video sync.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FadeOutEffect;
import com.cysaza.qditorproluno.effect.clip.TextBalloonClip;
import com.cysaza.qditorproluno.effect.clip.TextBaseClip;
import com.cysaza.qditorproluno.effect.clip.TextClip;
import com.cysaza.qditorproluno.effect.clip.TextTitleClip;
import com.cysaza.qditorproluno.effect.clip.TitleEndingClip;
import com.cysaza.qditorproluno.effect.clip.TitleOpeningClip;
import com.cysaza.qditorproluno.ui.activities.EditActivity;
import com.cysaza.qditorproluno.ui.views.TimelineView;

    class ConfirmClickListener implements View.OnClickListener {
        final TextSettingDialog settingDialog;
        ConfirmClickListener(TextSettingDialog settingDialog) {
            this.settingDialog = settingDialog;
        }

        @Override
        public void onClick(View v) {
            // With no bound clip, as after the cancel or delete listeners clear it, there is
            // nothing to apply and the dialog just closes.
            if ( settingDialog.effect == null ){
                settingDialog.cancel();
                return;
            }
            EffectClip oldEffect = null;
            try {
                // The copy is taken before any field changes so the timeline can receive the
                // pre-edit state. If copying throws, the edit is abandoned and the clip is left
                // untouched.
                oldEffect = RenderUtil.copyEffect(settingDialog.effect, false, false);
            } catch (Exception e) {
                settingDialog.cancel();
                return;
            }

            // Each branch casts by type code, so a clip whose class does not match its code makes
            // the cast throw ClassCastException.
            if (settingDialog.effect.type == 21){
                ((TitleOpeningClip) settingDialog.effect).bold = settingDialog.boldOn;
                ((TitleOpeningClip) settingDialog.effect).italic = settingDialog.italicOn;
                ((TitleOpeningClip) settingDialog.effect).underline = settingDialog.underlineOn;
                ((TitleOpeningClip) settingDialog.effect).textColor = settingDialog.forecolor;
                ((TitleOpeningClip) settingDialog.effect).strokeColor = settingDialog.strokeColor;
                ((TitleOpeningClip) settingDialog.effect).shadowColor = settingDialog.shadowColor;
                ((TitleOpeningClip) settingDialog.effect).fillColor = settingDialog.backColor;
                ((TitleOpeningClip) settingDialog.effect).fontSize = settingDialog.fontSizes[settingDialog.sizeCombo.getSelectedItemPosition()];
                // fontNames is the same array handed to the font combo, so the selected position
                // indexes it directly. The name is then turned into the font path that the clip
                // stores.
                String key = settingDialog.fontNames[settingDialog.fontCombo.getSelectedItemPosition()];
                ((TitleOpeningClip) settingDialog.effect).fontFamily = QditorData.getFontPath(key);

            }
            else if (settingDialog.effect.type == 22){
                ((TitleEndingClip) settingDialog.effect).isBold = settingDialog.boldOn;
                ((TitleEndingClip) settingDialog.effect).isItalic = settingDialog.italicOn;
                ((TitleEndingClip) settingDialog.effect).isUnderline = settingDialog.underlineOn;
                ((TitleEndingClip) settingDialog.effect).textColor = settingDialog.forecolor;
                ((TitleEndingClip) settingDialog.effect).strokeColor = settingDialog.strokeColor;
                ((TitleEndingClip) settingDialog.effect).shadowColor = settingDialog.shadowColor;
                ((TitleEndingClip) settingDialog.effect).fillColor = settingDialog.backColor;
                ((TitleEndingClip) settingDialog.effect).fontSize = settingDialog.fontSizes[settingDialog.sizeCombo.getSelectedItemPosition()];
                String key = settingDialog.fontNames[settingDialog.fontCombo.getSelectedItemPosition()];
                ((TitleEndingClip) settingDialog.effect).fontFamily = QditorData.getFontPath(key);
            }
            else {
                ((TextClip) settingDialog.effect).bold = settingDialog.boldOn;
                ((TextClip) settingDialog.effect).italic = settingDialog.italicOn;
                ((TextClip) settingDialog.effect).underline = settingDialog.underlineOn;
                ((TextClip) settingDialog.effect).textColor = settingDialog.forecolor;
                ((TextClip) settingDialog.effect).shadowColor = settingDialog.shadowColor;
                ((TextClip) settingDialog.effect).fillColor = settingDialog.backColor;
                ((TextClip) settingDialog.effect).strokeColor = settingDialog.strokeColor;
                // Opacity is the inverse of the 0 to 255 transparency seek bar; for example, a
                // progress of 55 gives opacity 200. The opening layout has no seek bar, so opacity
                // is left as it was.
                if (!settingDialog.openingMode)
                    ((TextClip) settingDialog.effect).opacity = 255 - settingDialog.seekBar.getProgress();

                ((TextClip) settingDialog.effect).fontSize = settingDialog.fontSizes[settingDialog.sizeCombo.getSelectedItemPosition()];
                String key = settingDialog.fontNames[settingDialog.fontCombo.getSelectedItemPosition()];
                ((TextClip) settingDialog.effect).fontFamily = QditorData.getFontPath(key);

                // Type 54 is also a TextBalloonClip, and its tinted bitmap is rebuilt after the
                // colors above are set. The motion switch maps to textEffectType 2 when on and 0
                // when off.
                if (settingDialog.effect.type == 54){
                    ((TextBalloonClip) settingDialog.effect).buildTintedBitmap();
                    if (settingDialog.motionSwitch.isChecked())
                        ((TextBalloonClip) settingDialog.effect).textEffectType = 2;
                    else
                        ((TextBalloonClip) settingDialog.effect).textEffectType = 0;
                    ((TextBalloonClip) settingDialog.effect).isAudio = settingDialog.audioSwitch.isChecked();
                }

                // Type 55 gets the same motion and audio mapping through the TextClip fields.
                if (settingDialog.effect.type == 55){
                    if (settingDialog.motionSwitch.isChecked())
                        ((TextClip) settingDialog.effect).textEffectType = 2;
                    else
                        ((TextClip) settingDialog.effect).textEffectType = 0;
                    ((TextClip) settingDialog.effect).isAudio = settingDialog.audioSwitch.isChecked();
                }

                // Type 53 is also a FadeOutEffect with a second, effect-prefixed set of style
                // fields filled with the same values. That set has no fill color counterpart.
                if (settingDialog.effect.type == 53){
                    ((FadeOutEffect) settingDialog.effect).effectBold = settingDialog.boldOn;
                    ((FadeOutEffect) settingDialog.effect).effectItalic = settingDialog.italicOn;
                    ((FadeOutEffect) settingDialog.effect).effectUnderline = settingDialog.underlineOn;
                    ((FadeOutEffect) settingDialog.effect).effectTextColor = settingDialog.forecolor;
                    ((FadeOutEffect) settingDialog.effect).effectStrokeColor = settingDialog.strokeColor;
                    ((FadeOutEffect) settingDialog.effect).effectShadowColor = settingDialog.shadowColor;
                    ((FadeOutEffect) settingDialog.effect).effectFontSize = settingDialog.fontSizes[settingDialog.sizeCombo.getSelectedItemPosition()];
                    // Reuses key from the TextClip branch; it gets the same name again because the
                    // combo selection has not changed.
                    key = settingDialog.fontNames[settingDialog.fontCombo.getSelectedItemPosition()];
                    ((FadeOutEffect) settingDialog.effect).effectFontFamily = QditorData.getFontPath(key);
                }
            }
            // Every clip type takes its text from the text box into the common label field.
            settingDialog.effect.label = settingDialog.textInput.getText().toString();

            // When the recycle button is visible, the timeline receives the pre-edit copy and a
            // fresh copy of the edited clip with code 4. Otherwise the pre-edit copy is released.
            if (settingDialog.recycleVisible)
                TimelineView.instance.updateEffectTimeline(oldEffect,
                        RenderUtil.copyEffect(settingDialog.effect, false, false),
                        4);
            else
                RenderUtil.releaseEffect(oldEffect);

            // Closing leads to the dialog's onStop, which clears fontNames and fontSizes. So every
            // read of those arrays comes before this call, while the effect field stays set for
            // the steps below.
            settingDialog.cancel();
            // Types 51, 52, 21 and 22 each get their own class's layout or defaults call, made
            // only after all new values are on the clip.
            if (settingDialog.effect.type == 51)
                ((TextBaseClip) settingDialog.effect).updateLayout();
            if (settingDialog.effect.type == 52)
                ((TextTitleClip) settingDialog.effect).initDefaults();
            if (settingDialog.effect.type == 21)
                ((TitleOpeningClip) settingDialog.effect).updateLayout();

            if (settingDialog.effect.type == 22)
                ((TitleEndingClip) settingDialog.effect).layoutText();

            // An INVISIBLE recycle button marks a clip being added, which is previewed.
            // Otherwise only a video sync is requested.
            if (settingDialog.recycleButton.getVisibility() == View.INVISIBLE) {
                EditActivity.instance.previewEffect(settingDialog.effect);
            }
            else
                QditorApplication.cPlayer.requestVideoSync();
        }
    }
