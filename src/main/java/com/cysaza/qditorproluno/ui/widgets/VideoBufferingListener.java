/*
 * Copies the player's latest buffering percentage into VideoView, where getBufferPercentage reads
 * it.
 */
package com.cysaza.qditorproluno.ui.widgets;

import android.media.MediaPlayer;

class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final VideoView videoView;

	VideoBufferingListener(VideoView videoView) {
		this.videoView = videoView;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		this.videoView.bufferPercentage = percent;
	}
}
