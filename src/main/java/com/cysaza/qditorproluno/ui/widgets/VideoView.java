/*
 * TextureView video player that implements MediaPlayerControl so a MediaController can drive it.
 * It opens a MediaPlayer once both a URI and a surface texture exist, then prepares it
 * asynchronously. Two fields track state: currentState for where the player is, and targetState
 * for what callers asked for. Helper listener classes handle the player and texture callbacks by
 * writing straight into its package-private fields. Start and seek calls made before preparation
 * are remembered and replayed in the prepared and texture-size callbacks.
 */
package com.cysaza.qditorproluno.ui.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.MediaController;

import java.io.IOException;

public class VideoView extends TextureView implements
		MediaController.MediaPlayerControl {

	private Context context;

	/**
	 * Package-private so the helper listener classes can reach it.
	 */
	MediaPlayer mediaPlayer;
	int videoWidth;
	int videoHeight;
	MediaPlayer.OnCompletionListener completionListener;
	MediaPlayer.OnPreparedListener preparedListener;
	int bufferPercentage;
	/**
	 * Pending seek in ms, where 0 means none. seekTo sets it while not ready, and preparation or a
	 * texture resize applies it.
	 */
	int seekWhenReady;
	private Uri videoUri;
	/**
	 * Owned here: released before each reopen and when the texture is destroyed.
	 */
	Surface surface;
	SurfaceTexture surfaceTexture;
	/**
	 * 0 until the first player or getAudioSessionId obtains one; later players join that session,
	 * so it stays the same across reopens.
	 */
	private int audioSessionId;

	/**
	 * Values set by this code: 0 after release, 1 once prepareAsync is issued, 2 when prepared, 3
	 * after start, 4 after pause, 5 on completion, -1 on error.
	 */
	int currentState = 0;

	/**
	 * What callers asked for: start sets 3 and pause sets 4 even when not ready, so the prepared
	 * callback can act on it.
	 */
	int targetState = 0;
	MediaController mediaController;

	PlaybackCallback controlCallback;

	/**
	 * Each helper holds this view and updates its fields directly.
	 */
	private MediaPlayer.OnBufferingUpdateListener bufferingListener = new VideoBufferingListener(
			this);

	private MediaPlayer.OnCompletionListener internalCompletionListener = new VideoCompletionListener(
			this);

	private MediaPlayer.OnPreparedListener internalPreparedListener = new VideoPreparedListener(
			this);

	private MediaPlayer.OnVideoSizeChangedListener internalVideoSizeListener = new VideoSizeChangedListener(
			this);

	private MediaPlayer.OnErrorListener internalErrorListener = new VideoErrorListener(
			this);

	MediaPlayer.OnErrorListener errorListener;
	private MediaPlayer.OnInfoListener infoListener;

	/**
	 * Registered in initVideoView; it is what calls openVideo when a texture arrives.
	 */
	TextureView.SurfaceTextureListener surfaceTextureListener = new VideoSurfaceTextureListener(
			this);

	public VideoView(Context context) {
		super(context);
		this.context = context;
		this.initVideoView();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initVideoView();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.initVideoView();
	}

	/**
	 * Resets, then releases the player and returns to state 0. The target state survives unless
	 * asked, so openVideo can reopen without losing a pending start.
	 */
	final void releasePlayer(boolean clearTargetState) {
		Log.d("VideoView", "Releasing media player.");
		if (this.mediaPlayer != null) {
			this.mediaPlayer.reset();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
			this.currentState = 0;
			if (clearTargetState) {
				this.targetState = 0;
			}
		} else {
			Log.d("VideoView", "Media player was null, did not release.");
		}
	}

	/**
	 * Does nothing until both a player and a controller exist; openVideo and setMediaController
	 * each call it, so whichever comes last attaches. Anchors to the parent view when there is
	 * one, and enables the controller only in a playback state.
	 */
	private void attachMediaController() {
		if ((this.mediaPlayer != null) && (this.mediaController != null)) {
			this.mediaController.setMediaPlayer(this);
			View view = this;
			if ((this.getParent() instanceof View)) {
				view = (View) this.getParent();
			}
			this.mediaController.setAnchorView(view);
			this.mediaController.setEnabled(this.isInPlaybackState());
		}
	}

	/**
	 * All callers check mediaController for null first.
	 */
	private void toggleMediaController() {
		if (this.mediaController.isShowing()) {
			this.mediaController.hide();
		} else {
			this.mediaController.show();
		}
	}

	/**
	 * True only for states 2 through 5 with a live player.
	 */
	private boolean isInPlaybackState() {
		return (this.mediaPlayer != null) && (this.currentState != -1)
				&& (this.currentState != 0) && (this.currentState != 1);
	}

	public void initVideoView() {
		videoWidth = 0;
		videoHeight = 0;

		this.setBackgroundColor(getResources().getColor(android.R.color.transparent));

		setSurfaceTextureListener(this.surfaceTextureListener);
		setFocusable(false);
	}

	/**
	 * Called from setVideoURI and when a texture becomes available; it proceeds only once both
	 * exist.
	 */
	public void openVideo() {
		if ((this.videoUri == null) || (this.surfaceTexture == null)) {
			Log.d("VideoView",
					"Cannot open video, uri or surface texture is null.");
			return;
		}

		// Ask the music service to pause its playback
		Intent localIntent = new Intent("com.android.music.musicservicecommand");
		localIntent.putExtra("command", "pause");
		this.context.sendBroadcast(localIntent);

		// False keeps the target state, so a start() made before this reopen still takes effect
		// once prepared.
		releasePlayer(false);
		try {
			// Any previous Surface is released before a new one wraps the current texture.
			if (this.surface != null) {
				this.surface.release();
			}
			this.surface = new Surface(this.surfaceTexture);
			this.mediaPlayer = new MediaPlayer();
			// The first player stores its session id, and later ones join it.
			if (audioSessionId != 0) {
				mediaPlayer.setAudioSessionId(this.audioSessionId);
			} else {
				this.audioSessionId = mediaPlayer.getAudioSessionId();
			}

			this.mediaPlayer
					.setOnBufferingUpdateListener(this.bufferingListener);
			this.mediaPlayer
					.setOnCompletionListener(this.internalCompletionListener);
			this.mediaPlayer
					.setOnPreparedListener(this.internalPreparedListener);
			this.mediaPlayer.setOnErrorListener(this.internalErrorListener);
			this.mediaPlayer.setOnInfoListener(this.infoListener);
			this.mediaPlayer
					.setOnVideoSizeChangedListener(this.internalVideoSizeListener);
			this.mediaPlayer.setSurface(this.surface);

			// Cleared so the controller shows no buffering left over from the previous video.
			this.bufferPercentage = 0;
			this.mediaPlayer.setDataSource(this.context, this.videoUri);
			this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.mediaPlayer.setScreenOnWhilePlaying(true);
			this.mediaPlayer.prepareAsync();

			// Stays 1 until the prepared callback sets 2; meanwhile isInPlaybackState is false and
			// start, pause and seek are deferred.
			this.currentState = 1;
			attachMediaController();
		} catch (IllegalStateException localIllegalStateException) {
			// Both states go to -1, and the error listener receives the player as it stands with
			// MEDIA_ERROR_UNKNOWN.
			this.currentState = -1;
			this.targetState = -1;
			Log.d("VideoView", "error", localIllegalStateException);
			notifyOpenError();
		} catch (IOException localIOException) {
			this.currentState = -1;
			this.targetState = -1;
			Log.d("VideoView", "error", localIOException);
			notifyOpenError();
		}

	}

	/**
	 * Reports an open failure through the user's error listener, with extra code 0.
	 */
	private void notifyOpenError() {
		if (this.errorListener != null) {
			this.errorListener.onError(this.mediaPlayer,
					MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/**
	 * Stops and releases the player, then tells the callback. The state fields are left as they
	 * were, but isInPlaybackState still turns false because the player is null.
	 */
	public void stopPlayback() {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.stop();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
			if (controlCallback != null) {
				controlCallback.onPlaybackStopped();
			}
		}
	}

	@Override
	public boolean canPause() {
		return false;
	}

	@Override
	public boolean canSeekBackward() {
		return false;
	}

	@Override
	public boolean canSeekForward() {
		return false;
	}

	/**
	 * If no session exists yet, a throwaway player is created only to obtain an id and is then
	 * released; openVideo later joins that session.
	 */
	@Override
	public int getAudioSessionId() {
		if (this.audioSessionId == 0) {
			MediaPlayer player = new MediaPlayer();
			this.audioSessionId = player.getAudioSessionId();
			player.release();
		}
		return this.audioSessionId;
	}

	/**
	 * The value comes from the buffering listener; it is 0 without a player.
	 */
	@Override
	public int getBufferPercentage() {
		if (this.mediaPlayer != null) {
			return this.bufferPercentage;
		}
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		if (isInPlaybackState()) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public int getDuration() {
		if (isInPlaybackState()) {
			return this.mediaPlayer.getDuration();
		}
		return 0;
	}

	public Uri getUri() {
		return this.videoUri;
	}

	@Override
	public boolean isPlaying() {
		return (isInPlaybackState()) && (this.mediaPlayer.isPlaying());
	}

	/**
	 * Keys are handled only in a playback state with a controller attached, and back, volume, menu
	 * and call keys are left alone. Play/pause and headset hook toggle playback, play only starts,
	 * and stop and pause only pause. These media keys return true even when nothing changes. Any
	 * other key toggles the controller and is then passed to the default handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyCodeSupported = (keyCode != KeyEvent.KEYCODE_BACK)
				&& (keyCode != KeyEvent.KEYCODE_VOLUME_UP)
				&& (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
				&& (keyCode != KeyEvent.KEYCODE_VOLUME_MUTE)
				&& (keyCode != KeyEvent.KEYCODE_MENU)
				&& (keyCode != KeyEvent.KEYCODE_CALL)
				&& (keyCode != KeyEvent.KEYCODE_ENDCALL);
		if ((isInPlaybackState()) && (isKeyCodeSupported)
				&& (this.mediaController != null)) {
			if ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK)
					|| (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
				if (this.mediaPlayer.isPlaying()) {
					pause();
					this.mediaController.show();
				} else {
					start();
					this.mediaController.hide();
				}
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
				if (!this.mediaPlayer.isPlaying()) {
					start();
					this.mediaController.hide();
				}
				return true;
			}
			if ((keyCode == KeyEvent.KEYCODE_MEDIA_STOP)
					|| (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE)) {
				if (this.mediaPlayer.isPlaying()) {
					pause();
					this.mediaController.show();
				}
				return true;
			}
			toggleMediaController();
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns false, so the view does not claim the gesture; by View rules it then sees only the
	 * down event, and each tap toggles the controller once.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if ((isInPlaybackState()) && (this.mediaController != null)) {
			toggleMediaController();
		}
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		if ((isInPlaybackState()) && (this.mediaController != null)) {
			toggleMediaController();
		}
		return false;
	}

	/**
	 * Target 4 is set even when nothing was playing, which cancels an auto-start pending from an
	 * earlier start().
	 */
	@Override
	public void pause() {
		if ((isInPlaybackState()) && (this.mediaPlayer.isPlaying())) {
			this.mediaPlayer.pause();
			this.currentState = 4;
			if (controlCallback != null) {
				controlCallback.onPlaybackPaused();
			}
		}
		this.targetState = 4;
	}

	/**
	 * Seeks now when ready, otherwise records the position for later. A pending seek to 0 cannot
	 * be told apart from no seek.
	 */
	@Override
	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			this.mediaPlayer.seekTo(msec);
			this.seekWhenReady = 0;
		} else {
			this.seekWhenReady = msec;
		}
	}

	public void setMediaControllListener(PlaybackCallback controlCallback) {
		this.controlCallback = controlCallback;
	}

	/**
	 * Hides the previous controller before the swap; the new one attaches only once a player
	 * exists.
	 */
	public void setMediaController(MediaController paramMediaController) {
		if (this.mediaController != null) {
			this.mediaController.hide();
		}
		this.mediaController = paramMediaController;
		attachMediaController();
	}

	public void setOnCompletionListener(
			MediaPlayer.OnCompletionListener paramOnCompletionListener) {
		this.completionListener = paramOnCompletionListener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener infoListener) {
		this.infoListener = infoListener;
	}

	public void setOnPreparedListener(
			MediaPlayer.OnPreparedListener onPreparedListener) {
		this.preparedListener = onPreparedListener;
	}

	/**
	 * Only records the texture for openVideo; super is not called, so the TextureView is not
	 * handed this texture.
	 */
	@Override
	public void setSurfaceTexture(SurfaceTexture paramSurfaceTexture) {
		this.surfaceTexture = paramSurfaceTexture;
	}

	public void setVideoPath(String path) {
		Log.d("VideoView", "Setting video path to: " + path);
		setVideoURI(Uri.parse(path));
	}

	/**
	 * Clears any pending seek so an old position does not carry over, then opens the video if a
	 * texture is ready.
	 */
	public void setVideoURI(Uri videoUri) {
		this.videoUri = videoUri;
		this.seekWhenReady = 0;
		requestLayout();
		invalidate();
		openVideo();
	}

	@Override
	public void setVisibility(int visibility) {
		System.out.println("setVisibility: " + visibility);
		super.setVisibility(visibility);
	}

	/**
	 * Starts now when ready; otherwise only target 3 is recorded, and the prepared or texture-size
	 * callback starts playback later.
	 */
	@Override
	public void start() {
		if (isInPlaybackState()) {
			this.mediaPlayer.start();
			this.currentState = 3;
			if (controlCallback != null) {
				controlCallback.onPlaybackStarted();
			}
		} else {
			Log.d("VideoView", "Could not start. Current state "
					+ this.currentState);
		}
		this.targetState = 3;
	}

}
