/*
 * Full-screen player for one video whose path and title come from the launching intent. onCreate
 * wires the views, seek bars and click handling and creates the UI handler. It then starts
 * playback and registers an observer on system settings; each volume change reported to
 * onVolumeChanged updates the volume bar and soundOn and sends handler code 35. The progress bar
 * uses a 0 to 1000 scale mapped against duration, and time labels use formatTime. Clicks toggle
 * play, skip 15 s forward or 5 s back, toggle full screen, or slide the top and bottom menus in
 * and out. onPause pauses the video, and onResume restarts it only if it was playing before.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysaza.qditorproluno.AnimRes;
import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.manager.VolumeListener;
import com.cysaza.qditorproluno.manager.VolumeObserver;
import com.cysaza.qditorproluno.ui.widgets.MySeekBar;
import com.cysaza.qditorproluno.ui.widgets.VideoPlayerView;

public class VideoActivity 
extends WakeLockActivity 
implements View.OnClickListener, VolumeListener {
	
	AudioManager audioManager       = null;
	AnimationDrawable soundAnimation = null;
	
	VideoPlayerView player;
	ImageView playButton;
	ImageView maxMinButton;
	ImageView soundButton;
	
	TextView currentTimeText;
	TextView totalTimeText;
	TextView nameText;
	
	MySeekBar progressBar;
	MySeekBar volumeBar;
	
	View bottomMenu;
	View topMenu;
	
	Handler uiHandler;        // handler for changing UI components

	/**
	 * Not set anywhere in this class; while true, updateProgress reads nothing and returns 0.
	 */
	boolean seeking                 = false;
	/**
	 * Saved in onPause; it starts as true, so the first onResume calls start() again.
	 */
	boolean playingBeforePause      = true;
	
	VolumeObserver volumeObserver;
	/**
	 * True while the music stream volume is above zero; updateSoundIcon picks the icon from it.
	 */
	Boolean soundOn = true;

	/**
	 * Hours appear only from one full hour up: 3725000 ms gives 01:02:05, while 125000 ms gives
	 * 02:05. Minutes use the remainder of an hour, so they stay below 60.
	 */
	String formatTime(long milSecond) {
		if (milSecond / 3600000 > 0) {
			return String.format(
					"%02d:%02d:%02d",
					milSecond / 3600000,
					milSecond % 3600000 / 60000,
					milSecond % 60000 / 1000);
		} else {
			return String.format(
					"%02d:%02d",
					milSecond % 3600000 / 60000,
					milSecond % 60000 / 1000);
		}
	}
	
	private void setupSeekBars() {
		progressBar = (MySeekBar) findViewById(ViewIds.seekPlayBar);
		progressBar.setDrawables(
				DrawableRes.seekbar_selectedprogress, 
				DrawableRes.seekbar_selectedprogress_back, 
				DrawableRes.seekbar_thumb);
		progressBar.setMax(1000); // video progress range is 0 .. 1000
		progressBar.setProgress(0); // seekbar always start at the beginning
		progressBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
				
		// The volume bar spans the music stream's own range, so its progress is a raw volume step.
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volumeBar = (MySeekBar) findViewById(ViewIds.seekSound);
		volumeBar.setDrawables(
				DrawableRes.seekbar_selectedprogress, 
				DrawableRes.seekbar_selectedprogress_back, 
				DrawableRes.seekbar_small_thumb);
		volumeBar.setMax(max);
		volumeBar.setProgress(volume);
		volumeBar.setOnSeekBarChangeListener(new VideoVolumeSeekBarListener(this));
	}

	/**
	 * Video path and title come from the "videoPath" and "videoName" extras. The listener is
	 * attached before start() so it sees the first state change.
	 */
	private void startPlayback() {
		Intent intent = getIntent();
		String path = intent.getStringExtra("videoPath");
		String videoName = intent.getStringExtra("videoName");
		
		player.setOnPlayStateChangeListener(new VideoControlsListener(this));
		player.setVideoPath(path);
		nameText.setText(videoName);
		player.start();
	}

	/**
	 * Always pauses first, and the seek is skipped while duration is not yet positive; the value
	 * goes to the player unscaled.
	 */
	final void seekTo(int progress) {
		if (player.isPlaying()) {
			player.pause();
		}
		if (player.getDuration() > 0) {
			player.seekTo(progress);
		}
	}
	
	private void togglePlayback() {
		if (player.isPlaying()) {
			player.pause();
		} else {
			player.start();
		}
		updatePlayIcon();

		// Sends code 3, the same code updateProgress clears from the queue.
		uiHandler.sendEmptyMessage(3);
	}

	private void createHandler() {
		uiHandler = new VideoHandler(this);
	}

	final void notifyVolume() {
		Message msg = uiHandler.obtainMessage();
		msg.what = 35;
		uiHandler.sendMessage(msg);
	}
	
	/**
	 * Only the bottom menu's visibility is checked, and both menus are moved together either way.
	 */
	private void toggleMenu() {
		if (bottomMenu.isShown()) {
			Animation lowerAnim;
			lowerAnim = AnimationUtils.loadAnimation(this, AnimRes.slide_out_bottom);
			bottomMenu.startAnimation(lowerAnim);
			bottomMenu.setVisibility(View.INVISIBLE);
			
			Animation upperAnim;
			upperAnim = AnimationUtils.loadAnimation(this, AnimRes.slide_out_up);
			topMenu.startAnimation(upperAnim);
			topMenu.setVisibility(View.INVISIBLE);
		} else {
			Animation menu;
			menu = AnimationUtils.loadAnimation(this, AnimRes.slide_in_bottom);
			bottomMenu.startAnimation(menu);
			bottomMenu.setVisibility(View.VISIBLE);
			// bringToFront lifts each shown menu above its siblings in its parent.
			bottomMenu.bringToFront();
			bottomMenu.invalidate();
			
			Animation menu2;
			menu2 = AnimationUtils.loadAnimation(this, AnimRes.slide_in_up);
			topMenu.startAnimation(menu2);
			topMenu.setVisibility(View.VISIBLE);
			topMenu.bringToFront();
			topMenu.invalidate();
		}
	}

	private void fastForward() {
		int progress = player.getCurrentPosition() + 15000;
		player.seekTo(progress);
		// Bar and labels are refreshed right away rather than waiting for the handler.
		updateProgress();
	}

	private void rewind() {
		int progress = player.getCurrentPosition() - 5000;
		player.seekTo(progress);
		updateProgress();
	}

	/**
	 * Clears any queued code-3 message first, then maps position onto the 0 to 1000 bar: 45000 ms
	 * of 180000 ms gives 250. The product is taken in long so 1000 times a long video's position
	 * does not overflow int. Returns 0 when the player is null or seeking is set.
	 */
	final int updateProgress() {
		int position = 0, duration = 0;
		uiHandler.removeMessages(3);
				
		if (player != null && !seeking) {
			position = player.getCurrentPosition();
			duration = player.getDuration();

			// update the progress bar
			if ((progressBar != null) && (duration > 0)) {
				long pos = 1000L * position / duration;
				progressBar.setProgress((int) pos);
			}

			// update time label
			if (totalTimeText != null) {
				totalTimeText.setText(formatTime(duration));
			}
			if (currentTimeText != null ) {
				currentTimeText.setText(formatTime(position));
			}
		}
		return position;
	}

	private void toggleFullScreen() {
		if (player.isFullScreen()) {
			player.setFullScreen(false);
		} else {
			player.setFullScreen(true);
		}
		updateMaxMinIcon();
	}

	final void updateMaxMinIcon() {
		if (player.isFullScreen()) {
			maxMinButton.setImageResource(DrawableRes.btn_player_min);
		} else {
			maxMinButton.setImageResource(DrawableRes.btn_player_max);
		}
	}
	
	final void updatePlayIcon() {
		if (player.isPlaying()) {
			playButton.setImageResource(DrawableRes.btn_playerpause);
		} else {
			playButton.setImageResource(DrawableRes.btn_playerplay);
		}
	}

	/**
	 * When sound is on, the animated drawable is set and, if it is not already running, a runnable
	 * is posted for 500 ms later. When off, any running animation is stopped before the disabled
	 * icon replaces it.
	 */
	final void updateSoundIcon() {
		if (soundOn) {
			soundButton.setImageResource(AnimRes.btn_sound_anim);
			soundAnimation = (AnimationDrawable) soundButton.getDrawable();
			if (!soundAnimation.isRunning()) {
				soundButton.postDelayed(
						new VideoStartPlaybackRunnable(this),
						500);
			}
		} else {
			if (soundAnimation != null) {
				if (soundAnimation.isRunning()) {
					soundAnimation.stop();
				}
			}
			soundButton.setImageResource(DrawableRes.btn_sound_disable_off);
		}
	}
	
	@Override
	public void onVolumeChanged(int volume) {
		volumeBar.setProgress(volume);
		volumeBar.invalidate();
		soundOn = (volume > 0);
		notifyVolume();
	}

	@Override
	public void onClick(View target) {
		// Clicks are matched by view id; a tap on the video view itself toggles the menus.
		int resId = target.getId();
		if (ViewIds.btnBack == resId) {
			finish();
		} else if (ViewIds.imgbtnPlayLayout == resId) {
			togglePlayback();
		} else if (ViewIds.imgbtnBackwardLayout == resId) {
			rewind();
		} else if (ViewIds.imgbtnForwardLayout == resId) {
			fastForward();
		} else if (ViewIds.imgbtnMaxMinLayout == resId) {
			toggleFullScreen();
		} else if (ViewIds.videoview == resId) {
			toggleMenu();
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_video);
				
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		soundOn = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
		
		player = (VideoPlayerView) findViewById(ViewIds.videoview);
		player.setOnClickListener(this);

		playButton = (ImageView) findViewById(ViewIds.imgbtnPlay);
		
		findViewById(ViewIds.btnBack).setOnClickListener(this);
		findViewById(ViewIds.imgbtnPlayLayout).setOnClickListener(this);
		findViewById(ViewIds.imgbtnForwardLayout).setOnClickListener(this);
		findViewById(ViewIds.imgbtnBackwardLayout).setOnClickListener(this);
		findViewById(ViewIds.imgbtnMaxMinLayout).setOnClickListener(this);
		maxMinButton = (ImageView) findViewById(ViewIds.imgbtnMaxMin);
		// Starts with the minimise icon before any full-screen state is read.
		maxMinButton.setImageResource(DrawableRes.btn_player_min);
		soundButton = (ImageView) findViewById(ViewIds.imgbtnSnd);
		
		topMenu = (RelativeLayout) findViewById(ViewIds.playertopmenu);
		bottomMenu = (LinearLayout) findViewById(ViewIds.playermenulinearlayout);
    
		currentTimeText = (TextView) findViewById(ViewIds.txtcurtime);
		currentTimeText.setText("00:00.00");

		totalTimeText = (TextView) findViewById(ViewIds.txttotaltime);
		totalTimeText.setText("00:00.00");
		
		nameText = (TextView) findViewById(ViewIds.txtVideoName);

		// Seek bars need audioManager from above, and the handler must exist before notifyVolume
		// sends through it.
		setupSeekBars();
		
		createHandler();
		
        startPlayback();
        
        notifyVolume();

        volumeObserver = new VolumeObserver(this, new Handler());
        volumeObserver.setListener(this);
        // Passing true also reports changes under descendant settings URIs.
        getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);

    }
    
	@Override
	protected void onDestroy() {
		player.stopPlayback();
        // The observer is unregistered once and then nulled.
        if (volumeObserver != null) {
	        getContentResolver().unregisterContentObserver(volumeObserver);
	        volumeObserver = null;
        }
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (player != null) {
			// Records the playing state so onResume can restore it.
			playingBeforePause = player.isPlaying();
			player.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (player != null) {
			if (playingBeforePause) {
				player.start();
			}
			updatePlayIcon();
		}
	}

}
