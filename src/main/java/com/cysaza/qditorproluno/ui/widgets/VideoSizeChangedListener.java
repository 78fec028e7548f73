/*
 * Refreshes VideoView's stored video size and requests a new layout when both dimensions are
 * nonzero.
 */
package com.cysaza.qditorproluno.ui.widgets;

import android.media.MediaPlayer;

class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
	final VideoView videoView;

	VideoSizeChangedListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width,
			int height) {
		// Reads the size back from the player rather than from the callback arguments.
		this.videoView.videoWidth = mediaPlayer.getVideoWidth();
		this.videoView.videoHeight = mediaPlayer.getVideoHeight();
		if ((this.videoView.videoWidth != 0) && (this.videoView.videoHeight != 0)) {
			this.videoView.requestLayout();
		}
	}
}
