/*
 * At the end of playback, sets VideoView's current and target state to 5 and hides its controller.
 * It then forwards the event to the user's completion listener, followed by the playback callback.
 */
package com.cysaza.qditorproluno.ui.widgets;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoView videoView;

	VideoCompletionListener(VideoView videoView) {
		this.videoView = videoView;
	}

	public void onCompletion(MediaPlayer mp) {
		this.videoView.currentState = 5;
		this.videoView.targetState = 5;
		if (this.videoView.mediaController != null) {
			this.videoView.mediaController.hide();
		}
		if (this.videoView.completionListener != null) {
			this.videoView.completionListener.onCompletion(mp);
		}
		if (this.videoView.controlCallback != null) {
			this.videoView.controlCallback.onPlaybackCompleted();
		}
	}
}
