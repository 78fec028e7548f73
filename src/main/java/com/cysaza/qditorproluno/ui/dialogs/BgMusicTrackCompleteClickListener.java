/*
 * Applies the background music dialog's choices to its clip when confirm is pressed. It snapshots
 * the clip and maps the spinner label back to a file name. It swaps the source only when that name
 * differs from the caption, then copies the fades and volume. It gives the old and new snapshots
 * to TimelineView for track 4, and with no clip it only closes.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

import com.cysaza.qditorproluno.ArrayResources;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FileBgmClip;
import com.cysaza.qditorproluno.effect.clip.FileClip;
import com.cysaza.qditorproluno.ui.views.TimelineView;

class BgMusicTrackCompleteClickListener implements View.OnClickListener {
	final BgMusicTrackDialog dialog;

	BgMusicTrackCompleteClickListener(BgMusicTrackDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.effect != null) {
			EffectClip oldEffect;
			String filename;
			// Snapshot taken before any change, so the timeline gets both the before and after
			// states.
			oldEffect = RenderUtil.copyEffect(dialog.effect, false, false);
			
			String[] list = dialog.ctx.getResources().getStringArray(
					ArrayResources.bgmusic_array_without_none);
			// Stays 1 when no label matches, which falls to default and selects None; a match at
			// index i gives i + 2, so index 0 gives 2, which is Love.mp3.
			int selItem = 1;
			for (int i = 0; i < list.length; i++) {
				if (dialog.bgMusicSpinner.getSelectedItem().equals(list[i])) {
					selItem = i + 2;
					break;
				}
			}
			switch (selItem) {
			case 2:
				filename = "Love.mp3";
				break;
			case 3:
				filename = "Dream.mp3";
				break;
			case 4:
				filename = "Happiness.mp3";
				break;
			case 5:
				filename = "Childhood.mp3";
				break;
			case 6:
				filename = "Nostalgia.mp3";
				break;
			case 7:
				filename = "Rock.mp3";
				break;
			case 8:
				filename = "Story.mp3";
				break;
			case 9:
				filename = "Sad.mp3";
				break;
			case 10:
				filename = "Travel.mp3";
				break;
			case 11:
				filename = "Party.mp3";
				break;
			case 12:
				filename = "Youth.mp3";
				break;
			case 13:
				filename = "Vivid.mp3";
				break;
			case 14:
				filename = "Joyful.mp3";
				break;
			default:
				filename = "None";
				break;
			}
			// The player and thumbnail are reloaded only on a real change, so picking the current
			// track leaves them as they are.
			if (!filename.equals(dialog.effect.captionBox[0])) {
				long time = 0;
				FileBgmClip bgEffect = (FileBgmClip)dialog.effect;
				
				bgEffect.stop();
				bgEffect.player.close();
				bgEffect.releaseThumbnail();
				bgEffect.sourcePath = StorageUtil.qditorDir + "/"
						+ "BackgroundMusic" + "/" + filename;
				bgEffect.captionBox[0] = filename;
				// Saved before loading and written back after, so the clip keeps its timeline
				// length whatever loadThumbnail sets.
				time = bgEffect.duration;
				if (filename.equals("None")) {
					bgEffect.fileExists = false;
				} else {
					bgEffect.loadThumbnail();
				}
				bgEffect.duration = time;
				bgEffect.view.setLabel(bgEffect.captionBox[0]);
				bgEffect.view.invalidate();

			}
			
			
			((FileClip)dialog.effect).fadeIn = dialog.incSwitch.isChecked();
			((FileClip)dialog.effect).fadeOut = dialog.decSwitch.isChecked();
			((FileClip)dialog.effect).volume = dialog.translateSeekBar.getProgress();
				
			TimelineView.instance.updateEffectTimeline(oldEffect,
					RenderUtil.copyEffect(dialog.effect, false, false),
					4);

			dialog.cancel();
			if (dialog.listener != null)
				dialog.listener.onConfirm();
			return;
		}
		dialog.cancel();
	}
}
