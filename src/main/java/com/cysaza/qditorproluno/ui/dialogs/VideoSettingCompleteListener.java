/*
 * Writes the dialog's fade-in, fade-out and volume controls into the bound FileClip. It records
 * the change on the timeline as an old and a new copy, then closes the dialog and asks the player
 * to resync. With no bound clip, it only closes the dialog.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FileClip;
import com.cysaza.qditorproluno.ui.views.TimelineView;

class VideoSettingCompleteListener implements View.OnClickListener {
    final VideoSettingDialog outer;

    VideoSettingCompleteListener(VideoSettingDialog videoSettingDialog)
    {
        outer = videoSettingDialog;
    }

	@Override
	public void onClick(View v) {
        if (outer.effect == null) {
            outer.cancel();
            return;
        }

        // This copy is taken before the writes and so holds the earlier values; taking it after
        // them would make the two copies equal.
        EffectClip oldEffectCopy = RenderUtil.copyEffect(outer.effect, false, false);
        ((FileClip)(outer.effect)).fadeIn = outer.incSwitch.isChecked();
        ((FileClip)(outer.effect)).fadeOut = outer.decSwitch.isChecked();
        ((FileClip)(outer.effect)).volume = outer.translateSeekBar.getProgress();
        // Volume comes from the seek bar progress, which VideoSettingDialog limits to 0 to 100.
        EffectClip newEffectCopy = RenderUtil.copyEffect(outer.effect, false, false);

        TimelineView.instance.updateEffectTimeline(oldEffectCopy, newEffectCopy,
                4);
        outer.cancel();
        QditorApplication.cPlayer.requestVideoSync();
	}
}
