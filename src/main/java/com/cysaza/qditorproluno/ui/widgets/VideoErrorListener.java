/*
 * Logs both error codes and sets current and target state to -1, so isInPlaybackState turns false.
 * It then hides the controller and offers the error to the user's listener.
 */
package com.cysaza.qditorproluno.ui.widgets;

import android.media.MediaPlayer;
import android.util.Log;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final VideoView videoView;

	VideoErrorListener(VideoView videoView) {
		this.videoView = videoView;
	}

	public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
		Log.d("VideoView", "Error: " + framework_err + "," + impl_err);
		this.videoView.currentState = -1;
		this.videoView.targetState = -1;
		if (this.videoView.mediaController != null) {
			this.videoView.mediaController.hide();
		}
		if ((this.videoView.errorListener == null)
				|| (!this.videoView.errorListener.onError(videoView.mediaPlayer,
						framework_err, impl_err))) {
			this.videoView.getWindowToken();
		}
		// Returning true marks the error as handled, so MediaPlayer does not also fire its
		// completion callback.
		return true;
	}
}
