/*
 * Click handler for the edit screen's play button. When the player reports not ready and has a
 * positive duration, it restarts a 3-second auto-hide timer, shows the pause art and resumes
 * playback. When the player reports ready, it shows the play art and stops. A not-ready player
 * with zero duration is left alone.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.view.View;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.QditorApplication;

import java.util.Timer;
import java.util.TimerTask;

class PlayToggleListener implements View.OnClickListener {
	
	final EditActivity activity;
	
	PlayToggleListener(EditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (!QditorApplication.cPlayer.isReady()) {
			if (QditorApplication.cPlayer.getDuration() > 0) {
				// Any earlier timer is cancelled first, so only the task from the latest click can
				// fire.
				if (activity.hideControlsTimer != null) {
					activity.hideControlsTimer.cancel();
					activity.hideControlsTimer = null;
				}

				activity.hideControlsTimer = new Timer();
				TimerTask task = new AutoHideTask(this);
				activity.hideControlsTimer.schedule(task, 3000);

				activity.playButton.setBackgroundResource(DrawableRes.btn_pause);
				QditorApplication.cPlayer.resumePlayback();
			}
		} else {
			activity.playButton.setBackgroundResource(DrawableRes.btn_play);
			QditorApplication.cPlayer.stop();
		}
	}
}
