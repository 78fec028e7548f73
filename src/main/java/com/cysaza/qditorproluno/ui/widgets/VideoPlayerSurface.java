/*
 * SurfaceView that owns a MediaPlayer for VideoPlayerView and drives it from its own player and
 * surface callbacks. A player is opened only once both a path and a ready surface exist, whichever
 * arrives last, and it is torn down when the surface goes away. Preparation leads to
 * startPlayback, which records the video size, fits the surface and starts playing. Completion
 * parks the position at the end, so the next start() rewinds. Play-state changes go to an optional
 * listener.
 */
package com.cysaza.qditorproluno.ui.widgets;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

class VideoPlayerSurface extends SurfaceView implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

	/**
	 * Video size in pixels; 0 means not yet known, and updateLayout only fits the video when both
	 * are positive.
	 */
	private int videoWidth;
	private int videoHeight;
	private SurfaceHolder surfaceHolder;
	private MediaPlayer mediaPlayer;
	/**
	 * Applied to both channels when a player opens and again by setVolume.
	 */
	public float volume = 1;
	public long bufferingTime = 0;
	protected VideoPlayerView playerView = null;

	private String dataSource = null;

	/**
	 * Set when a nonzero size arrives; cleared on every reopen and on surface loss.
	 */
	private boolean sizeKnown = false;

	/**
	 * True after onPrepared; it lets onVideoSizeChanged run startPlayback once a size is also
	 * known.
	 */
	private boolean prepared = false;

	/**
	 * Tracks whether the holder's surface exists; openSource does nothing without it.
	 */
	private boolean surfaceReady = false;

	/**
	 * Defaults to true, so the surface fills its container until setFullScreen(false) is called.
	 */
	private boolean fullScreen = true;
	/**
	 * Set on completion; it makes the next start() seek to 0 before playing.
	 */
	private boolean playbackCompleted = false;
	PlayStateChangeListener playStateListener = null;

	public VideoPlayerSurface(Context context) {
		super(context);
		this.surfaceHolder = getHolder();
		// Registering as holder callback is what later triggers openSource through surfaceCreated.
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	final long getPlayTime() {
		return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
	}

	/**
	 * Called from setDataSource and from surfaceCreated, returning early until both a path and a
	 * surface are present. Any previous player is released and all flags reset, so the new source
	 * starts from zero size and unprepared.
	 */
	private void openSource() {
		if (dataSource == null || !surfaceReady) {
			return;
		}
		releasePlayer();
		resetState();

		try {
			// create a new media player
			mediaPlayer = new MediaPlayer();

			// set the data source
			mediaPlayer.setDataSource(dataSource);
			mediaPlayer.setDisplay(surfaceHolder);

			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);

			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setVolume(volume, volume);

			// prepare for playback
			mediaPlayer.prepare();

		} catch (Exception e) {
			// On any failure the half-built player is released and the spinner hidden, so the
			// progress bar does not stay up.
			Log.e("VideoPlayerView", "error: ", e);
			releasePlayer();
			playerView.hideProgressBar();
		}
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void resetState() {
		videoWidth = 0;
		videoHeight = 0;
		prepared = false;
		sizeKnown = false;
		playbackCompleted = false;
	}

	/**
	 * Called on preparation, and again from onVideoSizeChanged when the size arrives after
	 * preparation.
	 */
	private void startPlayback() {
		Log.v("VideoPlayerView", "startVideoPlayback");
		playbackCompleted = false;

		// Uses a size from onVideoSizeChanged if one came first, otherwise reads it straight from
		// the player.
		if (videoWidth == 0) {
			videoWidth = mediaPlayer.getVideoWidth();
		}
		if (videoHeight == 0) {
			videoHeight = mediaPlayer.getVideoHeight();
		}

		// setFixedSize makes the surface buffer match the video; the layout is then fitted to the
		// owning view's current size.
		if (videoWidth > 0 && videoHeight > 0) {
			surfaceHolder.setFixedSize(videoWidth, videoHeight);
			updateLayout(playerView.getWidth(), playerView.getHeight());
		}

		try {
			mediaPlayer.start();
			notifyPlayState();
		} catch (Exception e) {
			Log.e("VideoPlayerView", "startVideoPlayback", e);
		}
	}

	/**
	 * Needs a non-null player; all four callers run only while one exists.
	 */
	private void notifyPlayState() {
		if (playStateListener != null)
			playStateListener.onPlayStateChanged(mediaPlayer.isPlaying());
	}

	/**
	 * Does nothing before a player exists; errors from a player in the wrong state are logged, not
	 * thrown.
	 */
	public void start() {
		if (mediaPlayer != null) {
			try {
				if (playbackCompleted) {
					// if playback is completed, start from the beginning
					mediaPlayer.seekTo(0);
					playbackCompleted = false;
				}
				mediaPlayer.start();
				notifyPlayState();
			} catch (Exception e) {
				Log.e("VideoPlayerView", "play", e);
			}
		}
	}

	public void setVolume(float volume) {
		this.volume = volume;
		if (mediaPlayer != null)
			mediaPlayer.setVolume(volume, volume);
	}

	public void seekTo(int milis) {
		if (mediaPlayer != null) {
			try {
				// Any explicit seek cancels the rewind that completion would otherwise force on
				// the next start().
				playbackCompleted = false;
				mediaPlayer.seekTo(milis);
			} catch (Exception e) {
				Log.e("VideoPlayerView", "seekTo", e);
			}
		}
	}

	/**
	 * In full screen the surface stretches to the parent. Otherwise the video is fitted inside the
	 * container, keeping its aspect and centred. The layout params are cast to FrameLayout's,
	 * matching how VideoPlayerView adds this view.
	 */
	public void updateLayout(int containerWidth, int containerHeight) {
		if (fullScreen) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
			layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
			layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;

			setLayoutParams(layoutParams);
		} else if (videoWidth > 0 && videoHeight > 0) {
			int width = containerWidth;
			int height = containerHeight;

			// Cross products compare aspects without division. Example: 1920x1080 in 1000x1000
			// takes the else branch and gives 1000x562; 1080x1920 gives 562x1000.
			if (videoWidth * height < videoHeight * width) {
				width = videoWidth * height / videoHeight;
			} else {
				height = videoHeight * width / videoWidth;
			}

			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
			layoutParams.gravity = Gravity.CENTER;
			setLayoutParams(layoutParams);
		}
	}

	public void setDataSource(String path) {
		dataSource = path;
		openSource();
	}

	/**
	 * Relayouts at once from the owning view's current size, so playerView must already be set.
	 */
	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
		updateLayout(playerView.getWidth(), playerView.getHeight());
	}

	public void pause() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.pause();
				notifyPlayState();
			} catch (Exception e) {
				Log.e("VideoPlayerView", "pause", e);
			}
		}
	}

	/**
	 * Stops and releases the player but leaves the flags as they were; start() then does nothing
	 * until openSource runs again.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public int getCurrentPosition() {
		return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
	}

	public int getDuration() {
		return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
	}

	public boolean isPlaying() {
		return mediaPlayer == null ? false : mediaPlayer.isPlaying();
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.d("VideoPlayerView", "onBufferingUpdate percent:" + percent);
	}

	/**
	 * Parks the position at the end and reports the stopped state. The flag is set after seekTo
	 * because seekTo clears it.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d("VideoPlayerView", "onCompletion called");
		seekTo(getDuration());
		notifyPlayState();
		playbackCompleted = true;
	}

	/**
	 * Hides the spinner and starts playing at once; no explicit start() call is needed.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d("VideoPlayerView", "onPrepared called");
		prepared = true;
		playerView.hideProgressBar();
		startPlayback();
	}

	/**
	 * Zero sizes are ignored and keep any earlier size. Once prepared, a new size reruns
	 * startPlayback, which refits the surface to it.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.v("VideoPlayerView", "onVideoSizeChanged called");
		if (width == 0 || height == 0) {
			Log.e("VideoPlayerView", "invalid video width(" + width + ") or height(" + height + ")");
			return;
		}
		sizeKnown = true;
		videoWidth = width;
		videoHeight = height;
		if (prepared && sizeKnown) {
			startPlayback();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d("VideoPlayerView", "surfaceChanged called");
	}

	/**
	 * Opens the player if a path was set before the surface existed.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("VideoPlayerView", "surfaceCreated called");
		surfaceReady = true;
		openSource();

	}

	/**
	 * The player renders into this surface, so it goes with it. A later surfaceCreated reopens the
	 * same path, and startPlayback plays it from the start.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("VideoPlayerView", "surfaceDestroyed called");
		surfaceReady = false;
		releasePlayer();
		resetState();
	}

}
