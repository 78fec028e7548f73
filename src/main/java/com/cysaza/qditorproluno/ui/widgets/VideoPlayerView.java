/*
 * FrameLayout holding a VideoPlayerSurface, an empty full-size View above it and a centred
 * progress bar. The bar stays up until the video prepares or fails to open. Playback calls pass
 * straight through to the surface. Each size change of this frame is fed to the surface's
 * updateLayout, so a video that is not full screen stays fitted.
 */
package com.cysaza.qditorproluno.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 使用MediaPlayer直接播放的视频视图，可动态切换全屏或按视频宽高比显示
 */
public class VideoPlayerView extends FrameLayout {
	private VideoPlayerSurface playerSurface;
	private ProgressBar progressBar;

	public VideoPlayerView(Context context) {
		super(context);
		initViews(context);
	}

	public VideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * The surface gets its back-reference before anything else, since it calls hideProgressBar and
	 * reads this view's size. In the LayoutParams, -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
	 */
	private void initViews(Context context) {
		playerSurface = new VideoPlayerSurface(context);
		playerSurface.playerView = this;
		addView(playerSurface, new LayoutParams(-1, -1));

		View noTouchView = new View(context);
		addView(noTouchView, new LayoutParams(-1, -1));

		progressBar = new ProgressBar(context);
		LayoutParams layoutParams = new LayoutParams(-2, -2);
		layoutParams.gravity = Gravity.CENTER;
		// Added last, so the progress bar draws above the surface and the covering view.
		addView(progressBar, layoutParams);

	}

	/**
	 * Called by the surface on preparation or on a failed open; the bar is never shown again.
	 */
	protected void hideProgressBar() {
		progressBar.setVisibility(GONE);
	}

	public void seekTo(int msec) {
		playerSurface.seekTo(msec);
	}

	public void start() {
		playerSurface.start();
	}

	public void pause() {
		playerSurface.pause();
	}

	public boolean isPlaying() {
		return playerSurface.isPlaying();
	}

	public void stopPlayback() {
		playerSurface.stop();
	}

	public boolean isFullScreen() {
		return playerSurface.isFullScreen();
	}

	public long getBufferingTime() {
		return playerSurface.bufferingTime;
	}

	public int getCurrentPosition() {
		return playerSurface.getCurrentPosition();
	}

	public int getDuration() {
		return playerSurface.getDuration();
	}

	public long getPlayTime() {
		return playerSurface.getPlayTime();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Pushes the new frame size so a letterboxed video is refitted to it.
		playerSurface.updateLayout(w, h);
	}

	public void setFullScreen(boolean fullScreen) {
		playerSurface.setFullScreen(fullScreen);
	}

	public void setOnPlayStateChangeListener(PlayStateChangeListener listener) {
		playerSurface.playStateListener = listener;
	}

	/**
	 * Opens the video at once if the surface already exists, otherwise when the surface is
	 * created.
	 */
	public void setVideoPath(String path) {
		playerSurface.setDataSource(path);
	}

	public void setVolume(float volume) {
		playerSurface.setVolume(volume);
	}
}
