/*
 * Resets a background music clip to no track when the reset button is pressed. It snapshots the
 * clip, stops the player and releases it and the thumbnail, and points the clip at None with zero
 * duration. It sends the old and new snapshots to TimelineView for track 4. It then puts back the
 * default fades and volume on the live clip and closes the dialog.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FileBgmClip;
import com.cysaza.qditorproluno.effect.clip.FileClip;
import com.cysaza.qditorproluno.ui.views.TimelineView;

class BgMusicTrackRecycleClickListener implements View.OnClickListener {
	final BgMusicTrackDialog dialog;

	BgMusicTrackRecycleClickListener(BgMusicTrackDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.effect != null) {
			EffectClip oldEffect = RenderUtil.copyEffect(dialog.effect,
					false, false);


			// Only type 61 clips shift the others; for example, with this clip on layer 2, a clip
			// on layer 4 moves to 3.
			if (dialog.effect.type == 61) {
				// move the clips on track 4 that lie above this one down by one layer
				for (int i = 0; i < QditorApplication.dataManager.tracks[4].clips
						.size(); i++) {
					EffectClip effect = (EffectClip) QditorApplication.dataManager.tracks[4].clips
							.get(i);
					if (effect.layer > dialog.effect.layer)
						effect.layer--;
				}
			}
			FileBgmClip bgEffect = (FileBgmClip)dialog.effect;

			bgEffect.stop();
			bgEffect.player.close();
			bgEffect.releaseThumbnail();
			bgEffect.sourcePath = StorageUtil.qditorDir + "/"
					+ "BackgroundMusic" + "/" + "None";
			bgEffect.captionBox[0] = "None";
			bgEffect.fileExists = false;
			bgEffect.duration = 0;
			bgEffect.view.setLabel(bgEffect.captionBox[0]);
			bgEffect.view.invalidate();


			((FileClip)dialog.effect).fadeIn = dialog.incSwitch.isChecked();
			((FileClip)dialog.effect).fadeOut = dialog.decSwitch.isChecked();
			((FileClip)dialog.effect).volume = dialog.translateSeekBar.getProgress();

			// This snapshot holds the switch and seek bar values; the defaults set just after it
			// are not part of it.
			TimelineView.instance.updateEffectTimeline(oldEffect,
					RenderUtil.copyEffect(dialog.effect, false, false),
					4);

			((FileClip)dialog.effect).fadeIn = true;
			((FileClip)dialog.effect).fadeOut = true;
			((FileClip)dialog.effect).volume = 100;
			
			dialog.cancel();
			if(dialog.listener!=null) {
				dialog.listener.onReset();
			}
		}
	}
}
