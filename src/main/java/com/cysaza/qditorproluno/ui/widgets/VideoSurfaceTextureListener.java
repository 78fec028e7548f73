/*
 * Ties VideoView's player to its TextureView texture. A new texture opens the video, and a
 * destroyed one tears down the Surface and the player. A size change can start playback that was
 * requested earlier.
 */
package com.cysaza.qditorproluno.ui.widgets;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.TextureView;

class VideoSurfaceTextureListener implements TextureView.SurfaceTextureListener {
	final VideoView videoView;

	VideoSurfaceTextureListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		Log.d("VideoView", "onSurfaceTextureAvailable.");
		// openVideo also needs a URI; until one is set, this only stores the texture.
		this.videoView.surfaceTexture = surface;
		videoView.openVideo();
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// The surface goes with its texture: it outlives the end of playback, so start() plays again.
		if (this.videoView.surface != null) {
			this.videoView.surface.release();
		}
		this.videoView.surface = null;
		this.videoView.surfaceTexture = null;
		if (videoView.mediaController != null) {
			videoView.mediaController.hide();
		}
		// Passing true clears the target state, so no pending start survives. Returning true lets
		// the TextureView release the texture itself.
		videoView.releasePlayer(true);
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
		Log.d("VideoView", "onSurfaceTextureSizeChanged: " + width + "/"
				+ height);
		// Starts only if start() was requested and the texture now matches the video size exactly;
		// any pending seek is applied first.
		boolean isValidState = this.videoView.targetState == 3;
		boolean hasValidSize = (this.videoView.videoWidth == width)
				&& (this.videoView.videoHeight == height);
		if ((videoView.mediaPlayer != null) && (isValidState) && (hasValidSize)) {
			if (videoView.seekWhenReady != 0) {
				videoView.seekTo(this.videoView.seekWhenReady);
			}
			videoView.start();
		}
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}
