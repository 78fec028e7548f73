/*
 * Runs when VideoView's player finishes async preparation. It sets current state 2, which makes
 * isInPlaybackState true, then informs the user listener, enables the controller and records the
 * video size.
 */
package com.cysaza.qditorproluno.ui.widgets;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoView videoView;

	VideoPreparedListener(VideoView videoView) {
		this.videoView = videoView;
	}

	public void onPrepared(MediaPlayer mp) {
		this.videoView.currentState = 2;
		if (this.videoView.preparedListener != null) {
			this.videoView.preparedListener.onPrepared(videoView.mediaPlayer);
		}
		if (this.videoView.mediaController != null) {
			this.videoView.mediaController.setEnabled(true);
		}
		this.videoView.videoWidth = mp.getVideoWidth();
		this.videoView.videoHeight = mp.getVideoHeight();

		// A seek requested before preparation is applied now; with state 2, seekTo performs it and
		// clears the pending value.
		int i = this.videoView.seekWhenReady;
		if (i != 0) {
			this.videoView.seekTo(i);
		}
		this.videoView.requestLayout();
		this.videoView.invalidate();
		// In either branch, playback begins only if start() was called earlier and left target
		// state 3; otherwise the video waits, prepared.
		if ((this.videoView.videoWidth != 0) && (this.videoView.videoHeight != 0)) {
			if (this.videoView.targetState == 3) {
				this.videoView.mediaPlayer.start();
				if (this.videoView.controlCallback != null) {
					this.videoView.controlCallback.onPlaybackStarted();
				}
			}
		} else if (this.videoView.targetState == 3) {
			this.videoView.mediaPlayer.start();
			if (this.videoView.controlCallback != null) {
				this.videoView.controlCallback.onPlaybackStarted();
			}
		}
	}
}
