/*
 * Previews one effect clip in the app-wide player and lets the user trim movie and music clips
 * before they go into the project. insertClip first sets QditorData.defaultEffect, then builds a
 * small timeline in settingsManager from a copy of the clip, sometimes with a sample clip from
 * EditActivity as background. It then starts playback and a 3-second hide timer. Player callbacks
 * post numbered messages to uiHandler, which update the play button, the seek bar and the time
 * texts. trimClip adds a re-windowed copy of the clip to row trackIndex and notifies EditActivity.
 * Every exit path goes through releasePlayer, which stops the player, resets the native effects
 * and clears the static instance.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.R;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FileBgmClip;
import com.cysaza.qditorproluno.effect.clip.FileClip;
import com.cysaza.qditorproluno.effect.clip.FileMovieClip;
import com.cysaza.qditorproluno.effect.clip.ImageClip;
import com.cysaza.qditorproluno.effect.clip.PhotoClip;
import com.cysaza.qditorproluno.effect.clip.RotateEffect;
import com.cysaza.qditorproluno.effect.clip.TextClip;
import com.cysaza.qditorproluno.manager.NativeInterface;
import com.cysaza.qditorproluno.player.CPlayer;
import com.cysaza.qditorproluno.player.PlayerCallback;
import com.cysaza.qditorproluno.ui.views.CPlayerScreen;
import com.cysaza.qditorproluno.ui.views.TimelineView;
import com.cysaza.qditorproluno.ui.widgets.MySeekBar;
import com.cysaza.qditorproluno.ui.widgets.StrokeTextView;

import java.util.Timer;

public class PreviewActivity extends WakeLockActivity implements
		PlayerCallback, com.cysaza.qditorproluno.ui.views.PlayerControlCallback {
	// ========== Static State ==========
	public static EffectClip previewClip = null;
	/**
	 * Row in QditorData.movieClips or audioClips that trimClip adds the trimmed copy to, and the
	 * row passed on to EditActivity.
	 */
	public static int trackIndex = -1;
	/**
	 * Set in onCreate on a fresh start and set back to null by releasePlayer.
	 */
	public static PreviewActivity instance = null;
	/**
	 * Used once: the next text-type insert (51–55) builds its background PhotoClip from this path
	 * instead of the sample effect, then sets it back to null.
	 */
	public static String pendingPath = null;

	public LinearLayout playerCover;
	public Button leftLimitButton;
	public Button rightLimitButton;
	public com.cysaza.qditorproluno.ui.views.CPlayerScreen playerScreen;
	/**
	 * One-shot auto-hide timer; each path that replaces or stops it cancels it first and sets it
	 * to null.
	 */
	public Timer hideTimer;
	MySeekBar seekBar;

	private ImageButton importButton = null;
	private ImageButton scissorButton = null;
	private ImageButton finishButton = null;
	Button playButton = null;
	private View limitLayout = null;
	private Handler uiHandler;

	public float limitButtonHalfWidth = 0.0f;
	public int seekBarHalfHeight = 21;
	public int seekBarLeftMargin = 0;
	/**
	 * Pixel width the trim handles travel across; stays at 575 only until initLimitViews computes
	 * it from the screen.
	 */
	public int limitRange = 575;
	public int startOffset = 0;
	/**
	 * initLimitViews sets this to the left handle's starting left margin.
	 */
	public int endOffset = 0;

	/**
	 * Snapshot of previewClip taken in updatePosition for types 21, 22 and 51–55; null for other
	 * types, and then applyPendingClip does nothing.
	 */
	private com.cysaza.qditorproluno.effect.clip.EffectClip pendingClip = null;
	private StrokeTextView curTimeText = null;
	private StrokeTextView totalTimeText = null;

	@Override
	public void onBackPressed() {
		// Copies the snapshot back into previewClip before the player is torn down and the
		// activity closes.
		applyPendingClip(false);
		releasePlayer();
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Stops playback before the base class handles the configuration change.
		QditorApplication.cPlayer.stop();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		logTag = "PreviewActivity";

		super.onCreate(savedInstanceState);
		// When recreated from saved state the activity closes at once, so views, the static
		// instance and the handler are only set up on a fresh start.
		if (savedInstanceState != null) {
			finish();
		} else {
			setContentView(R.layout.activity_preview);
			instance = this;
			QditorData.defaultActionStyle = 3;

			initViews();

		}
	}

	private void initViews() {
		// Order matters: the player screen receives the player here, and initLimitViews reads the
		// seek bar's layout params, so initSeekBar must run first.
		initPlayer();
		initButtons();
		initSeekBar();
		initLimitViews();
		initHandler();
	}

	private void initPlayer() {
		this.hideTimer = null;
		QditorApplication.cPlayer.setListener(this);
		NativeInterface.nativeSetPlayerScreenMode(0, AppConfig.previewWidth,
				AppConfig.previewHeight);
		NativeInterface.nativeSetFullScreenMode(0);
		initPlayerScreen();
	}

	private void initPlayerScreen() {
		playerScreen = (com.cysaza.qditorproluno.ui.views.CPlayerScreen) findViewById(R.id.playerscreen);
		playerScreen.setEditText(((EditText) findViewById(R.id.txtEditClip)));
		playerScreen.setPlayer(QditorApplication.cPlayer);
		playerScreen.setRenderData(new PreviewRenderCallback(this));
		playerScreen.setOnShowHidePlayerButtonListener(this);
		playerCover = (LinearLayout) findViewById(R.id.playerscreencover);
	}

	private void initButtons() {
		// Import button
		importButton = (ImageButton) findViewById(R.id.btn_import);
		importButton.setOnClickListener(new PreviewDoneClickListener(this));
		// Import and scissors stay hidden until updateEditButtons shows them for the matching clip
		// types.
		importButton.setVisibility(View.INVISIBLE);

		// Scissors button
		scissorButton = (ImageButton) findViewById(R.id.btn_scissor);
		scissorButton.setOnClickListener(new PreviewSeekClickListener(this));
		scissorButton.setVisibility(View.INVISIBLE);

		// Finish/Close button
		finishButton = (ImageButton) findViewById(R.id.btn_finish);
		finishButton.setOnClickListener(new PreviewCloseClickListener(this));

		// Play/Pause button
		playButton = (Button) findViewById(R.id.btnPlay);
		playButton.setOnClickListener(new PreviewPlayClickListener(this));

		// Timecode display texts
		curTimeText = (StrokeTextView) findViewById(R.id.curTimeTxt);
		totalTimeText = (StrokeTextView) findViewById(R.id.totalTimeTxt);
	}

	private void initSeekBar() {
		seekBar = (MySeekBar) findViewById(R.id.seekPlayBar);
		seekBar.setDrawables(DrawableRes.seekbar_selectedprogress,
				DrawableRes.seekbar_selectedprogress_back, DrawableRes.seekbar_thumb);
		// Progress runs from 0 to 1000, independent of the clip length.
		seekBar.setMax(1000);
		seekBar.setProgress(0);
		seekBar.setOnSeekBarChangeListener(new PreviewSeekBarListener(this));
	}

	private void initLimitViews() {
		// Hide limit layout by default
		limitLayout = findViewById(R.id.layout_limit);
		limitLayout.setVisibility(View.GONE);

		// Get limit buttons
		leftLimitButton = (Button) findViewById(R.id.btnLimitLeft);
		rightLimitButton = (Button) findViewById(R.id.btnLimitRight);

		// Calculate button half width
		ViewGroup.LayoutParams leftButtonParams = leftLimitButton.getLayoutParams();
		// Half of the handle's layout width, e.g. a width of 50 gives 25; the left handle is
		// centered on the seek bar's left end by subtracting this.
		limitButtonHalfWidth = leftButtonParams.width / 2;

		// Calculate screen width
		Resources resources = getResources();
		int screenWidth = resources.getDisplayMetrics().widthPixels;
		int marginWidth = resources.getDimensionPixelSize(R.dimen.margin1);
		// For example, a 1080-pixel screen with margin1 of 20 leaves 1040.
		int availableWidth = screenWidth - marginWidth * 2;

		// Get frame layout
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.previewdlg_frame);

		// Calculate seek bar position
		LinearLayout.LayoutParams seekBarParams = (LinearLayout.LayoutParams) seekBar.getLayoutParams();
		seekBarHalfHeight = seekBarParams.height / 2;
		if (seekBarParams.height < 40) {
			seekBarHalfHeight = seekBarParams.height / 2;
		}

		// Calculate limit range
		seekBarLeftMargin = seekBarParams.leftMargin;
		// Width left after the seek bar's side margins and the frame's left padding, e.g. 1040 -
		// 30 - 30 - 10 = 970.
		limitRange = availableWidth - seekBarParams.leftMargin
				- seekBarParams.rightMargin - frameLayout.getPaddingLeft();

		// Set left limit position
		float leftPosition = seekBarLeftMargin - limitButtonHalfWidth;
		FrameLayout.LayoutParams leftParams = (FrameLayout.LayoutParams) leftLimitButton
				.getLayoutParams();
		// Left margin is the seek bar margin minus the handle half width, plus seekBarHalfHeight,
		// e.g. 30 - 25 + 21 = 26.
		leftParams.leftMargin = ((int) leftPosition) + seekBarHalfHeight;
		leftParams.topMargin = -2;
		leftLimitButton.setLayoutParams(leftParams);
		endOffset = leftParams.leftMargin;

		// Set right limit position
		float rightPosition = seekBarLeftMargin + limitRange
				- limitButtonHalfWidth;
		FrameLayout.LayoutParams rightParams = (FrameLayout.LayoutParams) rightLimitButton
				.getLayoutParams();
		// The right handle sits at the far end of limitRange, pulled in by seekBarHalfHeight, e.g.
		// 30 + 970 - 25 - 21 = 954.
		rightParams.leftMargin = ((int) rightPosition) - seekBarHalfHeight;
		rightParams.topMargin = -2;
		rightLimitButton.setLayoutParams(rightParams);

		// Set touch listeners
		leftLimitButton.setOnTouchListener(new PreviewLeftHandleTouchListener(this));
		rightLimitButton.setOnTouchListener(new PreviewRightHandleTouchListener(this));
	}

	/**
	 * Shared teardown for back and trim. Cancelling the timer first keeps PreviewTimerTask from
	 * firing after the player has stopped and the native texture and effects are released.
	 */
	final void releasePlayer() {
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer = null;
		}
		QditorApplication.cPlayer.stopAll();
		NativeInterface.nativeReleaseTexture();
		CPlayer.resetNativeEffects();
		instance = null;
	}

	private void initHandler() {
		// uiHandler receives what 1 or 2 (play state), 3 (progress), 4 (total time), 29 and 43
		// from the methods below, so those methods need it created first.
		uiHandler = new PreviewHandler(this);
	}

	@Override
	protected void onPause() {
		// Cancels the auto-hide timer, shows the play icon again and stops the player before the
		// screen pauses.
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer = null;
		}

		super.onPause();
		playButton.setBackgroundResource(DrawableRes.btn_play);
		QditorApplication.cPlayer.stop();
		playerScreen.onPause();
	}

	@Override
	protected void onResume() {
		// The player screen resumes before the base class.
		playerScreen.onResume();

		super.onResume();
	}

	/**
	 * Returns at once once QditorData.defaultEffect is set, and builds nothing unless
	 * TimelineView.trackCount is 2. Each branch copies currentClip with RenderUtil.copyEffect and
	 * sets its startTime to 0, or to a computed start for type 31, before inserting it.
	 */
	public void insertClip(EffectClip currentClip) {
		if (QditorData.defaultEffect != null) {
			return;
		}

		playerScreen.sideEditState = com.cysaza.qditorproluno.ui.views.CPlayerScreen.STATE_NONE;
		if (TimelineView.trackCount == 2) {
			// Stops the player and updates the tracks, then marks currentClip as the default
			// effect; later calls stop at the guard above.
			setCurrentClip(currentClip);

			int mediaType = currentClip.type;
			switch (mediaType) {
			case 11: {
				FileMovieClip newClip = (FileMovieClip) RenderUtil.copyEffect(
						currentClip, true, false);
				// Fades are turned off on the copy so the preview starts and ends at full level.
				newClip.fadeIn = false;
				newClip.fadeOut = false;
				newClip.startTime = 0;
				newClip.start();
				QditorApplication.settingsManager.insertClip(newClip, true, false);
				break;
			}
			case 12: {
				PhotoClip newClip = (PhotoClip) RenderUtil.copyEffect(
						currentClip, true, false);
				newClip.startTime = 0;
				newClip.start();
				QditorApplication.settingsManager.insertClip(newClip, true, false);
				break;
			}
			case 21:
			case 22: {
				FileClip newClip = (FileClip) RenderUtil.copyEffect(currentClip,
						true, false);
				QditorData.selectedEffect = newClip;
				newClip.startTime = 0;
				QditorApplication.settingsManager.insertClip(newClip, true, false);
				break;
			}
			case 31: {
				// Type 31 plays the rotate effect as a transition between two sample photos, each
				// lasting duration + 100. For example, a duration of 1000 puts photo 0 at 0–1100
				// and photo 1 from 1100, with the transition starting at 1100 at index 0.
				PhotoClip oldClip0 = (PhotoClip) RenderUtil.copyEffect(
						EditActivity.instance.sampleEffects[1],
						true, false);
				PhotoClip oldClip1 = (PhotoClip) RenderUtil.copyEffect(
						EditActivity.instance.sampleEffects[2],
						true, false);
				RotateEffect newClip = (RotateEffect) RenderUtil.copyEffect(
						currentClip, true, false);
				oldClip0.start();
				oldClip1.start();
				oldClip0.startTime = 0;
				oldClip0.transitionIndex = -1;
				oldClip0.duration = newClip.duration + 100;
				oldClip1.startTime = newClip.duration + 100;
				oldClip1.transitionIndex = -1;
				oldClip1.duration = newClip.duration + 100;
				newClip.startTime = newClip.duration + 100;
				QditorApplication.settingsManager.insertClip(oldClip0, false, false);
				QditorApplication.settingsManager.insertClip(oldClip1, false, false);
				QditorApplication.settingsManager
						.insertTransitionClip(newClip, 0, false);
				break;
			}
			case 41:
			case 42:
			case 43:
			case 44:
			case 45: {
				// Types 41 and 45 use sample effect 3 as background, 42–44 use sample 0; the
				// background lasts as long as the image overlay.
				int index = 0;
				if (mediaType == 41 || mediaType == 45)
					index = 3;

				PhotoClip oldClip = (PhotoClip) RenderUtil.copyEffect(
						EditActivity.instance.sampleEffects[index], true, false);
				ImageClip newClip = (ImageClip) RenderUtil.copyEffect(
						currentClip, true, false);
				oldClip.start();
				oldClip.startTime = 0;
				oldClip.duration = newClip.duration;

				newClip.startTime = 0;
				QditorApplication.settingsManager.insertClip(oldClip, true, false);
				QditorApplication.settingsManager.addImageClip(newClip);
				break;
			}
			case 51:
			case 52:
			case 53:
			case 54:
			case 55: {
				PhotoClip oldClip;
				// Uses and then clears the one-shot background path.
				if (pendingPath != null) {
					oldClip = new PhotoClip(0, 0, pendingPath);
					pendingPath = null;
				} else
					oldClip = (PhotoClip) RenderUtil.copyEffect(
							EditActivity.instance.sampleEffects[0], true,
							false);
				TextClip newClip = (TextClip) RenderUtil.copyEffect(currentClip,
						true, false);
				QditorData.selectedEffect = newClip;
				oldClip.start();
				oldClip.startTime = 0;
				oldClip.duration = newClip.duration;
				newClip.startTime = 0;
				QditorApplication.settingsManager.insertClip(oldClip, true, false);
				QditorApplication.settingsManager.addTextClip(newClip);
				break;
			}
			case 61: {
				// Music previews over a copy of sampleMusicEffect stretched to the music clip's
				// duration.
				FileBgmClip newClip = (FileBgmClip) RenderUtil.copyEffect(
						currentClip, true, false);
				newClip.fadeIn = false;
				newClip.fadeOut = false;
				newClip.startTime = 0;
				newClip.start();
				PhotoClip photoClip = (PhotoClip) RenderUtil.copyEffect(
						EditActivity.instance.sampleMusicEffect, true, false);
				photoClip.start();
				photoClip.startTime = 0;
				photoClip.duration = newClip.duration;
				QditorApplication.settingsManager.insertClip(photoClip, true, false);
				QditorApplication.settingsManager.addAudioClip(newClip);
				break;
			}
			default:
				break;
			}
			// Reached for every type, including unmatched ones, once the timeline is built.
			startAutoHideTimer();
		}
	}

	private void setCurrentClip(EffectClip currentClip) {
		// Stops all playback before the tracks are rebuilt for the new clip.
		QditorApplication.cPlayer.stopAll();
		QditorApplication.settingsManager.updateTracks(true);
		QditorData.defaultEffect = currentClip;
	}

	/**
	 * Needs both pendingClip and previewClip. With isPause true, a locked previewClip is hidden
	 * and EditActivity is asked to save. With false, the snapshot is copied back, its locked flag
	 * restored and the duration set to 0.
	 */
	void applyPendingClip(boolean isPause) {
		if ((pendingClip != null) && (previewClip != null)) {
			if (isPause) {
				if (previewClip.locked)
					previewClip.hidden = true;
				EditActivity.instance
						.sendSaveMessage();
			} else {
				previewClip.copyFrom(pendingClip);
				previewClip.locked = pendingClip.locked;
				previewClip.duration = 0;
			}
		}
	}

	private void startAutoHideTimer() {
		// Playback starts from settingsManager before the cover is hidden. Any older timer is
		// replaced, so only one PreviewTimerTask is pending, firing 3000 ms later.
		QditorApplication.cPlayer.startPlayback(QditorApplication.settingsManager);
		QditorApplication.cPlayer.resumePlayback();
		playerCover.setVisibility(View.INVISIBLE);
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer = null;
		}
		hideTimer = new Timer();
		PreviewTimerTask hideTask = new PreviewTimerTask(this);
		hideTimer.schedule(hideTask, 3000L);
		updateEditButtons();
	}

	/**
	 * Reads QditorData.defaultEffect without a null check, so it relies on setCurrentClip having
	 * set it. Import is shown for 21, 22 and 51–55, the same types updatePosition snapshots.
	 */
	private void updateEditButtons() {
		// Trimming is offered for movie and background music clips
		if (QditorData.defaultEffect.type != 11 && QditorData.defaultEffect.type != 61) {
			scissorButton.setVisibility(View.INVISIBLE);
			limitLayout.setVisibility(View.GONE);
		} else {
			scissorButton.setVisibility(View.VISIBLE);
			limitLayout.setVisibility(View.VISIBLE);
		}
		if (QditorData.defaultEffect.type != 51 && QditorData.defaultEffect.type != 52
				&& QditorData.defaultEffect.type != 53 && QditorData.defaultEffect.type != 54
				&& QditorData.defaultEffect.type != 55 && QditorData.defaultEffect.type != 21
				&& QditorData.defaultEffect.type != 22) {
			importButton.setVisibility(View.INVISIBLE);
		} else {
			importButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * start and end are offsets inside the current trim window, e.g. playStart 5000, start 1000,
	 * end 6000 gives a new window of 6000 to 11000. Returns -2 and stays open when a movie result
	 * is under 3000. Otherwise returns 0, also when nothing was trimmed. Music has no minimum
	 * length.
	 */
	public int trimClip(long start, long end) {
		if (QditorData.defaultEffect != null) {
			if (QditorData.defaultEffect.type == 11) {
				FileMovieClip newClip = (FileMovieClip) RenderUtil.copyEffect(QditorData.defaultEffect,
						false, true);
				FileMovieClip currentClip = (FileMovieClip) QditorData.defaultEffect;
				// Both ends are offsets from the current playStart, as the method comment's
				// example shows.
				newClip.playStart = currentClip.playStart + start;
				newClip.playEnd = currentClip.playStart + end;
				if (newClip.playEnd - newClip.playStart < 3000L) {
					Toast.makeText(this, getString(R.string.msg_video_short_time), Toast.LENGTH_LONG).show();
					return -2;
				}
				// Keeps the first untrimmed clip as next, so repeated trims still point at
				// the same source.
				if (QditorData.defaultEffect.next != null) {
					newClip.next = QditorData.defaultEffect.next;
				} else {
					newClip.next = QditorData.defaultEffect;
				}
				// Drops the copied bitmap so loadThumbnail below builds one for the new window.
				if (newClip.thumbnail.bitmap != null) {
					newClip.thumbnail.bitmap = null;
				}
				newClip.needsRefresh = true;
				newClip.loadThumbnail();
				// Adds the trimmed clip to row trackIndex, so trackIndex must be set before this
				// activity starts.
				QditorData.movieClips.addEffect(newClip, trackIndex);
				// true marks a movie row; the music branch sends false. The player is then
				// released and the activity closed, and the method still returns 0.
				EditActivity.instance.sendToggleMessage(true, trackIndex);
				releasePlayer();
				finish();
			} else if (QditorData.defaultEffect.type == 61) {
				FileBgmClip newClip = (FileBgmClip) RenderUtil.copyEffect(QditorData.defaultEffect,
						false, true);
				FileBgmClip currentClip = (FileBgmClip) QditorData.defaultEffect;
				newClip.playStart = currentClip.playStart + start;
				// No minimum-length check here, unlike the movie branch.
				newClip.playEnd = currentClip.playStart + end;
				if (QditorData.defaultEffect.next != null) {
					newClip.next = QditorData.defaultEffect.next;
				} else {
					newClip.next = QditorData.defaultEffect;
				}
				newClip.loadThumbnail();
				QditorData.audioClips.addEffect(newClip, trackIndex);
				EditActivity.instance.sendToggleMessage(false, trackIndex);
				releasePlayer();
				finish();
			}
		}
		return 0;
	}

	@Override
	public void reset() {
	}

	/**
	 * Milliseconds to HH:MM:SS.cc, e.g. 3723456 gives 01:02:03.45; hours are not wrapped at 24.
	 */
	public void setCurrentTime(int time) {
		curTimeText.setText(String.format("%02d:%02d:%02d.%02d", Integer.valueOf(time / 3600000),
				Integer.valueOf(time % 3600000 / 60000), Integer.valueOf(time % 60000 / 1000),
				Integer.valueOf(time % 1000 / 10)));
	}

	public void setTotalTime(long time) {
		// The seek bar also gets the total, for its own scale.
		seekBar.setTotalTime(time);
		totalTimeText.setText(String.format("%02d:%02d:%02d.%02d", Long.valueOf(time / 3600000L),
				Long.valueOf(time % 3600000L / 60000L), Long.valueOf(time % 60000L / 1000L),
				Long.valueOf(time % 1000L / 10L)));
	}

	@Override
	public void onStateChanged(boolean arg1, boolean arg2, String message) {
	}

	/**
	 * When the player is not initialized the bar is reset to 0. Otherwise the play state goes to
	 * uiHandler as message 1 or 2.
	 */
	@Override
	public int toTimelinePosition(int arg1, int arg2) {
		if (!QditorApplication.cPlayer.isInitialized()) {
			seekBar.setProgress(0);
			updatePosition(0);
		} else {
			boolean playing = QditorApplication.cPlayer.isReady();
			int progress = (int) QditorApplication.cPlayer.getCurrentTick();
			Message message = uiHandler.obtainMessage();
			// 1: playing, 2: paused
			if (playing) {
				message.what = 1;
			} else {
				message.what = 2;
			}
			uiHandler.sendMessage(message);
			// Uses the full duration as the total; this also refreshes the pendingClip snapshot on
			// every callback.
			updatePosition((int) QditorApplication.cPlayer.getDuration());
			seekBar.setTimelinePosition(progress);
		}
		return 0;
	}

	@Override
	public CPlayerScreen getScreen() {
		return playerScreen;
	}

	/**
	 * A position of 0 also resets the progress. The value is sent as message 4 in arg1, so
	 * uiHandler can update the texts on its own thread.
	 */
	public void updatePosition(int position) {
		if (position == 0) {
			seekBar.setProgress(0);
		}
		seekBar.setTotalTime(position);
		if (QditorData.defaultEffect != null && (QditorData.defaultEffect.type == 51
				|| QditorData.defaultEffect.type == 52 || QditorData.defaultEffect.type == 53
				|| QditorData.defaultEffect.type == 54 || QditorData.defaultEffect.type == 55
				|| QditorData.defaultEffect.type == 21 || QditorData.defaultEffect.type == 22)) {
			// Fresh copy of previewClip each call, so a back press copies back its state as of the
			// latest position update.
			pendingClip = RenderUtil.copyEffect(previewClip, false, true);
		} else {
			pendingClip = null;
		}
		Message message = uiHandler.obtainMessage();
		message.what = 4;
		message.arg1 = position;
		uiHandler.sendMessage(message);
	}

	@Override
	public int toPixelPosition(int arg1, int arg2) {
		// Message 3 carries the current progress, or 0 while the player is not initialized.
		if (!QditorApplication.cPlayer.isInitialized()) {
			seekBar.setProgress(0);
			Message message = uiHandler.obtainMessage();
			message.what = 3;
			message.arg1 = 0;
			uiHandler.sendMessage(message);
		} else {
			int progress = (int) QditorApplication.cPlayer.getCurrentTick();
			seekBar.setTimelinePosition(progress);
			Message message = uiHandler.obtainMessage();
			message.what = 3;
			message.arg1 = progress;
			uiHandler.sendMessage(message);
		}
		return 0;
	}

	public void requestRedraw() {
		// Message 29 carries no arguments; the handler decides what to redraw.
		Message message = uiHandler.obtainMessage();
		message.what = 29;
		uiHandler.sendMessage(message);
	}

	public void requestUpdate() {
		// Message 43 carries no arguments.
		Message message = uiHandler.obtainMessage();
		message.what = 43;
		uiHandler.sendMessage(message);
	}

	@Override
	public void clearSelection() {
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer = null;
		}
		if (playButton.isShown()) {
			playButton.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			playButton.setVisibility(View.INVISIBLE);
		} else {
			playButton.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			playButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideToolbar() {
		// Cancels the auto-hide timer too, so a pending task cannot change the button afterward.
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer = null;
		}
		playButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void showToolbar() {
		// Cancels the auto-hide timer, so the button stays visible until hidden again.
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer = null;
		}
		playButton.setVisibility(View.VISIBLE);
	}

}
