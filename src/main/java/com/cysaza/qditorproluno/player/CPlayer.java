/*
 * Drives preview playback and movie export of a multi-track timeline. startPlayback and
 * startExport reset shared state and launch worker threads that are handed this instance. Those
 * threads coordinate through public fields and the busyFlags bit set, and stopAll raises stop bits
 * and waits on completion bits before tearing down. For each frame, refreshEffects and
 * refreshLayers gather the clips at playbackPosition from tracks 0 to 4 under Timeline.trackLocks.
 * composeFrame then pushes those clips into native screen, transition, base-effect and logo state.
 * Export adds an encoder thread and a native movie file, which stopAll closes and reports to the
 * listener.
 */
package com.cysaza.qditorproluno.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Message;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.data.FrameCache;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.core.model.BmpInfoHeader;
import com.cysaza.qditorproluno.core.model.Clip;
import com.cysaza.qditorproluno.core.model.Project;
import com.cysaza.qditorproluno.core.model.TrackInfo;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.effect.clip.BaseTitleOpeningClip;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FileBgmClip;
import com.cysaza.qditorproluno.effect.clip.FileClip;
import com.cysaza.qditorproluno.effect.clip.FileMovieClip;
import com.cysaza.qditorproluno.effect.clip.ImageClip;
import com.cysaza.qditorproluno.effect.clip.PhotoClip;
import com.cysaza.qditorproluno.effect.clip.TextClip;
import com.cysaza.qditorproluno.effect.clip.TitleEndingClip;
import com.cysaza.qditorproluno.effect.clip.TitleOpeningClip;
import com.cysaza.qditorproluno.ui.activities.EditActivity;
import com.cysaza.qditorproluno.ui.dialogs.ExportSizeDialog;
import com.cysaza.qditorproluno.ui.util.TimeUtils;
import com.cysaza.qditorproluno.ui.views.CPlayerScreen;
import com.cysaza.qditorproluno.ui.views.TimelineView;

import java.util.ArrayList;

public class CPlayer {
	private final String TAG = "CPlayer";

	/**
	 * Each FLAG_BIT_n is a bit position equal to n, not a mask; setFlag and clearFlag shift 1 by
	 * it, so FLAG_BIT_11 addresses mask 0x800.
	 */
	private final int FLAG_BIT_11 = 11;
	private final int FLAG_BIT_10 = 10;
	private final int FLAG_BIT_9 = 9;
	private final int FLAG_BIT_8 = 8;
	private final int FLAG_BIT_7 = 7;
	private final int FLAG_BIT_6 = 6;
	private final int FLAG_BIT_5 = 5;
	private final int FLAG_BIT_4 = 4;
	private final int FLAG_BIT_3 = 3;
	private final int FLAG_BIT_2 = 2;
	private final int FLAG_BIT_1 = 1;
	private final int FLAG_BIT_0 = 0;

	/**
	 * Returned by findFirstSetBit when none of the listed bits is set.
	 */
	public int notFoundIndex = -1;
	/**
	 * Bit set shared with the threads started by startPlayback and startExport; waitForBit reads
	 * it by polling rather than blocking.
	 */
	public int busyFlags = 0;
	public boolean initialized;
	public boolean ready;
	public boolean followTimeline;
	public boolean startPlaying;
	public boolean seekPending;
	/**
	 * buffering, rendering, decoding and running are the busy states that stopAndWait polls until
	 * all are false; within this class they are only ever reset to false, when playback or export
	 * starts.
	 */
	public boolean buffering;
	public boolean rendering;
	public boolean decoding;
	public boolean running;
	CAudioTrack audioOutput = null;
	TrackInfo audioFormat = new TrackInfo();
	/**
	 * Its duration holds the frame period as 10000000 divided by fps, which setFrameRate writes
	 * and getFrameRate inverts.
	 */
	Clip videoFormat = new Clip();
	private Project exportParams = new Project();
	public Timeline timeline = new Timeline();
	public ArrayList<EffectClip> activeEffects = new ArrayList<EffectClip>();
	public ArrayList<EffectClip> videoEffects = new ArrayList<EffectClip>();
	public ArrayList<BaseTitleOpeningClip> transitionEffects = new ArrayList<BaseTitleOpeningClip>();
	public ArrayList<ImageClip> baseEffects = new ArrayList<ImageClip>();
	public ArrayList<TextClip> overlayEffects = new ArrayList<TextClip>();
	public ArrayList<EffectClip> layerEffects = new ArrayList<EffectClip>();
	double lastPosition = 0;
	// frames in one export audio piece
	int cachePieceSize = 1024;
	private int lastExportTick = 0;
	/**
	 * Picked from the export width in startExport; it stays 10 until an export starts.
	 */
	int encodeFps = 10;
	private boolean exportWaiting = false;

	private CEncodeThread encoder = null;
	Thread playerThread;
	Thread audioThread;
	Thread frameThread;
	Thread syncThread;
	public int currentTick;
	public int videoClipCount = 0;
	public int lastVideoIndex = -1;
	public boolean transitionActive = false;
	public boolean disabled = false;
	public long frameTimeStamp = 0;
	public int lastPhotoIndex = -1;
	int photoClipCount = 0;

	/**
	 * Result of createMovieFile; a negative value makes startExport return -1.
	 */
	public int exportMovieHandle = 0;
	private String exportPath = "";
	/**
	 * exportFailed is raised by encodeNextBuffer on an EncodeException; stopAll passes both flags
	 * to the listener and deletes the output file whenever exportSucceeded is false.
	 */
	boolean exportSucceeded = false;
	boolean exportFailed = false;
	/**
	 * Holds the activity's requested orientation during export so that stopAll can restore it.
	 */
	private int savedOrientation = 4;
	private long exportStartTime;
	private int exportFrames;

	/**
	 * Timeline position used for clip lookups, effect progress and encoding; it is truncated to
	 * int before being handed to the tracks.
	 */
	public double playbackPosition = 0;
	public double lastTickPosition = 0;
	public double seekOffset = 0;
	/**
	 * Target stored by seekAndRender alongside FLAG_BIT_6; stopAll sets it back to 0.
	 */
	public int seekFrame = 0;

	public PlayerCallback listener = null;
	public ExportSizeDialog uiHandler = null;

	/**
	 * Starts with no timeline and bits 0 to 4 cleared, and sets the frame period for 20 fps, a
	 * duration of 500000.
	 */
	public CPlayer() {
		timeline = null;
		clearFlag(FLAG_BIT_4);
		clearFlag(FLAG_BIT_2);
		clearFlag(FLAG_BIT_3);
		clearFlag(FLAG_BIT_1);
		clearFlag(FLAG_BIT_0);
		setFrameRate(20);
	}

	public void onStart() {
		onStop();
	}

	public void onStop() {
	}

	public void setListener(PlayerCallback callback) {
		listener = callback;
	}

	public void setUiHandler(ExportSizeDialog handler) {
		uiHandler = handler;
	}

	boolean exportMode = false;
	public CPlayerScreen screen = null;

	public void setScreen(CPlayerScreen which) {
		screen = which;
	}

	/**
	 * Only a true argument has an effect: it refreshes the listener's screen with false, whereas
	 * showScreenBusy passes true to the stored screen.
	 */
	public void setScreenLoading(boolean loading) {
		if (loading) {
			if (listener != null)
				listener.getScreen().refresh(false);
		}
	}

	public void showScreenBusy() {
		if (screen != null)
			screen.refresh(true);
	}

	public void hideScreenBusy() {
		if (screen != null)
			screen.refresh(false);
	}

	public static native int nativeSetBubbleBmp(Bitmap bitmap, int width, int height);

	public static native int nativeSetLenzBmp(Bitmap bitmap, int width, int height);

	public static native void setDeviceColorFormat(int colorFormat,
			int colorExt);

	static native int writeAudioSample(byte[] pData, int size,
			double frame_time_ms);

	/**
	 * FLAG_BIT_11 is set only while the timeline scroll view exists; stopAll clears it.
	 */
	public void requestVideoSync() {
		if (TimelineView.scrollView != null)
			setFlag(FLAG_BIT_11);

	}

	/**
	 * Marks each type 11 clip on track 0 by whether it is active at playbackPosition. The first
	 * active movie gets rotation 1. When a second active movie is found, the first is changed to 2
	 * and the new one gets 1, and inactive movies get -1. Example: A active, B active, C inactive
	 * gives A=2, B=1, C=-1. The track is copied under its lock so the loop runs without holding
	 * it.
	 */
	public void markActiveEffects() {
		ArrayList<EffectClip> mainClips = new ArrayList<EffectClip>();
		FileMovieClip firstMovie = null;
		synchronized (Timeline.trackLocks[0]) {
			timeline.tracks[0].copyClipsTo(mainClips);
		}
		for (int i = 0; i < mainClips.size(); i++) {
			EffectClip nextClip = mainClips.get(i);
			if (nextClip.type == 11) {
				if (nextClip.isActiveAt((long)playbackPosition)) {
					if(firstMovie == null){
						firstMovie = (FileMovieClip) nextClip;
						firstMovie.setRotation(1);
					}else{
						firstMovie.setRotation(2);
						((FileMovieClip) nextClip).setRotation(1);
					}
				} else {
					((FileMovieClip) nextClip).setRotation(-1);
				}
			}
		}

	}

	/**
	 * Puts native state back to the values a new session starts from: -1 for the transition and
	 * base indexes, -1 for both screens, and frames 1 to 3 cleared. Being static, it needs no
	 * timeline.
	 */
	public static void resetNativeEffects() {
		nativeSetTransEffect(-1, 0, 0);
		nativeSetBaseEffect(0, -1, 0, 0);

		nativeClearVideoScreen(-1);
		nativeClearPhotoScreen(-1);

		nativeClearFrame(1);
		nativeClearFrame(2);
		nativeClearFrame(3);
	}

	/**
	 * Polls every millisecond until bit index is set in busyFlags, returning 0 when it is set. It
	 * returns 258 once timeLimitMS has elapsed, and a limit of -1 waits with no limit. An
	 * interrupt is printed and the wait continues.
	 */
	public int waitForBit(int index, long timeLimitMS) {
		long offset = System.currentTimeMillis();
		while ((busyFlags & (1 << index)) == 0) {
			if (timeLimitMS != -1
					&& System.currentTimeMillis() - offset > timeLimitMS) {
				// timed out
				return 258;
			}
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Returns the position in array, not the bit number, of the first of its first numBits entries
	 * whose bit is set. Example: array {4, 6} with only bit 6 set returns 1. It returns
	 * notFoundIndex if none of those bits is set.
	 */
	public int findFirstSetBit(int numBits, int[] array) {
		int result = notFoundIndex;
		int i = 0;
		while (i < numBits) {
			if ((busyFlags & (1 << array[i])) != 0) {
				result = i;
				break;
			}
			i++;
		}
		return result;
	}

	// utility methods
	public static void showBusy() {
		// These static helpers act on the shared instance in QditorApplication.cPlayer, which must
		// be non-null when they run.
		QditorApplication.cPlayer.showScreenBusy();
	}

	public static void hideBusy() {
		QditorApplication.cPlayer.hideScreenBusy();
	}

	public static void refreshPreview() {
		// Reapplies the logo from RenderUtil.project before hiding the busy indicator.
		QditorApplication.cPlayer.refreshLogo();
		QditorApplication.cPlayer.hideScreenBusy();
	}

	/**
	 * Restarting with the timeline already playing returns 0 without touching the threads.
	 * Otherwise any running session is stopped first, so two sets of worker threads never share
	 * busyFlags.
	 */
	public synchronized int startPlayback(Timeline source) {
		if (isInitialized()) {
			if (timeline == source)
				return 0;
			stopAll();
		}
		if (listener != null) {
			screen = listener.getScreen();
		}
		// Native effect state is reset before the new timeline is attached, so the first composed
		// frame carries no transition or base effect from the previous session.
		resetNativeEffects();

		timeline = source;
		playbackPosition = 0;
		lastTickPosition = 0;
		seekOffset = 0;
		currentTick = 0;

		initialized = true;
		exportMode = false;
		// seekPending, startPlaying and followTimeline all start true; a later seekAndRender sets
		// startPlaying false and, on the main timeline, followTimeline false.
		seekPending = true;
		startPlaying = true;
		decoding = false;
		rendering = false;
		buffering = false;
		running = false;
		followTimeline = true;

		// stopAll leaves FLAG_BIT_4 set when it returns, so it must be cleared here before the new
		// threads start or they would see a stop request; bits 5 to 8 are cleared again as well.
		clearFlag(FLAG_BIT_4);
		clearFlag(FLAG_BIT_6);
		clearFlag(FLAG_BIT_5);
		clearFlag(FLAG_BIT_8);
		clearFlag(FLAG_BIT_7);

		// The previous audio track is stopped and released before a new CAudioTrack replaces it.
		if (audioOutput != null) {
			audioOutput.stop();
			audioOutput.release();
			audioOutput = null;
		}

		audioOutput = new CAudioTrack();

		// The four threads start only after every field above is reset, and each receives this
		// instance.
		playerThread = new VideoPlayThread(this);
		playerThread.start();

		audioThread = new AudioPlayThread(this);
		// The audio thread gets priority 10, the highest Java thread priority.
		audioThread.setPriority(10);
		audioThread.start();

		frameThread = new TimelineUpdateThread(this);
		frameThread.start();

		syncThread = new EffectRenderThread(this);
		syncThread.start();
		notifyRender();
		// The duration display is refreshed only for the main timeline under action style 0.
		if (isMainTimeline() && listener != null) {
			if(QditorData.defaultActionStyle == 0){
				TimelineView.instance.updateDuration();
			}
		}
		return 0;
	}

	/**
	 * Returns 0 once the encoder, video export and audio export threads are running, or -1 on any
	 * setup failure. It always stops the current session first, so a failed export leaves the
	 * player uninitialized.
	 */
	public int startExport(Timeline source, Project settings) {
		Logger.logError("Export", "Start Export");
		exportStartTime = System.currentTimeMillis();
		stopAll();
		// A negative initBasicPlayer result, or no encoder color format or codec in RenderUtil,
		// ends the export before any file is created.
		if (initBasicPlayer() < 0 || RenderUtil.encodeColorFormat == -1
				|| RenderUtil.encodeCodecName == "") {
			return -1;
		}

		// Under action style 0 the activity is locked to its current portrait or landscape
		// orientation for the export; stopAll restores savedOrientation.
		if (listener != null) {
			if(QditorData.defaultActionStyle == 0){
				EditActivity p = (EditActivity) listener;
				savedOrientation = p.getRequestedOrientation();
				if (p.isPortrait())
					p.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				else
					p.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}

		lastExportTick = 0;
		exportWaiting = false;
		lastVideoIndex = -1;
		lastPhotoIndex = -1;
		transitionActive = false;
		disabled = false;
		frameTimeStamp = 0;
		exportFrames = 0;

		setStreamFrameRate(20);

		// The audio bit rate is forced to 128 here, whatever the caller set, and is scaled by 1000
		// below.
		settings.timeline.audioBitRate = 128;
		int exportWidth = settings.track.clip.bitmapInfo.width;

		int exportHeight = settings.track.clip.bitmapInfo.height;

		int bitRate, audioBitRate = settings.timeline.audioBitRate;

		// The frame rate and video bit rate tiers depend only on width. Example: width 1280 gives
		// 5 fps at 2500, width 720 gives 15 fps at 750, and width 400 falls to the last branch
		// with 20 fps at 350.
		if (exportWidth > 1200) {
			encodeFps = 5;
			bitRate = 2500;
		} else if (exportWidth > 900) {
			encodeFps = 10;
			bitRate = 1600;
		} else if (exportWidth > 600) {
			encodeFps = 15;
			bitRate = 750;
		} else if (exportWidth > 400) {
			encodeFps = 15;
			bitRate = 400;
		} else {
			encodeFps = 20;
			bitRate = 350;
		}
		exportPath = settings.description;
		exportSucceeded = false;
		exportFailed = false;
		// Rates are scaled to bits per second: width 720 gives 750 * 1000 = 750000, and audio
		// gives 128000.
		int videoBitRate = bitRate * 1000;
		audioBitRate *= 1000;
		RenderUtil.designWidth = exportWidth;
		RenderUtil.designHeight = exportHeight;

		// Once createMovieFile has succeeded, both failure paths drop the encoder and close the
		// movie file before returning -1.
		try {
			if ((exportMovieHandle = createMovieFile(settings.description,
					settings.name, exportWidth, exportHeight, videoBitRate,
					audioBitRate)) < 0) {
				Logger.logError("Exception", "Exception: export_step1 at"
						+ "CPlayer");
				return -1;
			}
			encoder = new CEncodeThread();
			listener.reset();
			// The encoder is built with 20 fps and the RenderUtil color format and codec name, not
			// with encodeFps.
			if (!encoder.createEncoder(exportWidth, exportHeight, videoBitRate,
					20, RenderUtil.encodeColorFormat,
					RenderUtil.encodeCodecName)) {
				encoder = null;
				closeMovieFile();
				return -1;
			}
		} catch (Exception e) {
			encoder = null;
			closeMovieFile();
			Logger.logError("Exception", "error", e);
			return -1;
		}

		encoder.start();
		exportParams.track = settings.track;
		exportParams.timeline = settings.timeline;
		timeline = source;
		playbackPosition = 0;
		lastTickPosition = 0;
		initialized = true;
		exportMode = true;
		ready = true;
		decoding = false;
		rendering = false;
		buffering = false;
		running = false;

		// Bits 9 and 10 are the pair that resumePlayback raises for playback. Bits 1 and 0 are set
		// here directly, and stopAll later waits on them along with bits 3 and 2.
		setFlag(FLAG_BIT_10);
		setFlag(FLAG_BIT_9);

		setFlag(FLAG_BIT_1);
		setFlag(FLAG_BIT_0);

		clearFlag(FLAG_BIT_4);
		clearFlag(FLAG_BIT_6);
		clearFlag(FLAG_BIT_8);
		clearFlag(FLAG_BIT_7);

		nativeClearPhotoScreen(-1);

		playerThread = new VideoExportThread(this);
		playerThread.start();

		audioThread = new AudioExportThread(this);
		audioThread.start();

		return 0;
	}

	/**
	 * Stops any session, then fills videoFormat and audioFormat and links them into exportParams;
	 * it returns true in every case. Example: 640 by 360 at 32 bits gives imageSize 32 * 640 * 360
	 * / 8 = 921600 bytes.
	 */
	public boolean setupOutputFormat(int width, int height) {
		stopAll();
		setFrameRate(20);
		videoFormat.bitmapInfo.size = BmpInfoHeader.headerSize();
		videoFormat.bitmapInfo.compression = 0;
		videoFormat.bitmapInfo.bitCount = 32;
		videoFormat.bitmapInfo.planes = 1;
		videoFormat.bitmapInfo.width = width;
		videoFormat.bitmapInfo.height = height;
		videoFormat.bitmapInfo.imageSize = videoFormat.bitmapInfo.bitCount
				* width * height / 8;
		videoFormat.keyFrameInterval = 15;
		exportParams.track.clip = videoFormat;
		audioFormat.sampleRate = 44100;
		audioFormat.sampleSize = 16;
		audioFormat.channels = 2;
		// 16-bit stereo gives blockAlign 4, byteRate 4 * 44100 = 176400, and audioBitRate 1411200.
		audioFormat.blockAlign = (short) (audioFormat.sampleSize
				* audioFormat.channels / 8);
		audioFormat.byteRate = audioFormat.blockAlign * audioFormat.sampleRate;
		exportParams.timeline.info = audioFormat;
		exportParams.timeline.audioBitRate = audioFormat.byteRate * 8;
		if (RenderUtil.designWidth != width
				|| RenderUtil.designHeight != height) {
			RenderUtil.designWidth = width;
			RenderUtil.designHeight = height;
		}
		// Leaves the player uninitialized, so seekAndRender returns false until startPlayback or
		// startExport runs.
		initialized = false;
		exportMode = false;
		nativeClearFrame(1);
		nativeClearFrame(2);
		nativeClearFrame(3);
		return true;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * Both checks compare by reference against the shared timeline objects held in
	 * QditorApplication.
	 */
	public boolean isPreviewTimeline() {
		return timeline == QditorApplication.settingsManager;
	}

	public boolean isMainTimeline() {
		return timeline == QditorApplication.dataManager;
	}

	public long getCurrentTick() {
		return this.currentTick;
	}

	public long getDuration() {
		// Returns 0 when no timeline is attached, as after stopAll.
		return timeline != null ? timeline.getMaxDuration() : 0;
	}

	public int getFrameRate() {
		// Inverts setFrameRate: a duration of 500000 gives 10000000 / 500000 = 20.
		return (int) (10000000L / videoFormat.duration);
	}

	/**
	 * Rebuilds the clip lists for tracks 0 to 3 at playbackPosition. Each track is read only when
	 * its RenderUtil.project flag is on, and only under that track's lock. Returns 0 in every
	 * case.
	 */
	final int refreshEffects() {
		// use public variable to hold track[] effects, use playbackPosition as
		// the main timing unit
		if (exportMode) {
			// In export, clips from the last call that are no longer active at the new position
			// are stopped before the list is cleared; preview skips this.
			for (int i = 0; i < activeEffects.size(); i++) {
				EffectClip effect = activeEffects.get(i);
				if (!effect.isActiveAt((int) playbackPosition))
					effect.stop();
			}
		}

		activeEffects.clear();
		if (RenderUtil.project.flags[0]) {
			synchronized (Timeline.trackLocks[0]) {
				timeline.tracks[0].collectClipsAt(
						(int) playbackPosition, activeEffects);
			}
		}
		if (exportMode) {
			for (int i = 0; i < activeEffects.size(); i++) {
				EffectClip effect = activeEffects.get(i);
				// Type 11 clips are cast to FileMovieClip with an optional linked FileBgmClip; any
				// other clip on track 0 is cast to FileClip.
				if (effect.type == 11) {
					FileMovieClip movie = (FileMovieClip) effect;
					FileBgmClip bgm = (FileBgmClip) movie.linked;
					if (!movie.active) {
						movie.syncToClip();
						movie.start();
						// Each newly started movie holds this thread for 100 ms; afterwards a play
						// start above 1000 is passed to getLoopedPosition.
						try {
							Thread.sleep(100);
						} catch (Exception ex) {
						}
						if (movie.playStart > 1000) {
							movie.getLoopedPosition(movie.playStart);
						}
					}
					if (bgm != null && !bgm.active) {
						bgm.start();
						bgm.getLoopedPosition(bgm.playStart);
					}
				} else {
					FileClip fclip = (FileClip) effect;
					if (!fclip.active)
						fclip.start();
				}
			}
		}

		if (exportMode) {
			for (int i = 0; i < transitionEffects.size(); i++) {
				EffectClip effect = transitionEffects.get(i);
				if (!effect.isActiveAt((int) playbackPosition))
					effect.stop();
			}
		}
		transitionEffects.clear();
		if (RenderUtil.project.flags[1]) {
			synchronized (Timeline.trackLocks[1]) {
				timeline.tracks[1].collectClipsAt(
						(int) playbackPosition, transitionEffects);
			}
		}

		if (exportMode) {
			for (int i = 0; i < baseEffects.size(); i++) {
				EffectClip effect = baseEffects.get(i);
				if (!effect.isActiveAt((int) playbackPosition))
					effect.stop();
			}
		}
		baseEffects.clear();
		if (RenderUtil.project.flags[2]) {
			synchronized (Timeline.trackLocks[2]) {
				timeline.tracks[2].collectClipsAt(
						(int) playbackPosition, baseEffects);
			}
		}
		if (exportMode) {
			for (int i = 0; i < overlayEffects.size(); i++) {
				EffectClip effect = overlayEffects.get(i);
				if (!effect.isActiveAt((int) playbackPosition))
					effect.stop();
			}
		}
		overlayEffects.clear();
		if (RenderUtil.project.flags[3]) {
			synchronized (Timeline.trackLocks[3]) {
				timeline.tracks[3].collectClipsAt(
						(int) playbackPosition, overlayEffects);

			}
		}

		return 0;
	}

	/**
	 * Rebuilds videoEffects, the audio-bearing clips at position: track 4 when its flag is on, the
	 * linked audio of track 0 movies, and track 3 overlaps. Returns 0 in every case.
	 */
	int refreshLayers(double position) {
		if (exportMode) {
			for (int i = 0; i < videoEffects.size(); i++) {
				EffectClip effect = videoEffects.get(i);
				if (!effect.isActiveAt((int) position))
					((FileBgmClip) effect).stop();
			}
		}
		videoEffects.clear();
		if (RenderUtil.project.flags[4]) {
			synchronized (Timeline.trackLocks[4]) {
				timeline.tracks[4].collectClipsAt(
						(int) position, videoEffects);
			}
		}

		// syncToClip runs on every movie at the position, in preview as well as in export, whether
		// or not it has linked audio.
		ArrayList<EffectClip> movieTrackClips = new ArrayList<EffectClip>();
		synchronized (Timeline.trackLocks[0]) {
			timeline.tracks[0].collectClipsAt((int) position,
					movieTrackClips);
		}

		for (int i = 0; i < movieTrackClips.size(); i++) {
			EffectClip effect = movieTrackClips.get(i);
			if (effect.type != 11)
				continue;
			FileMovieClip movie = (FileMovieClip) effect;
			FileBgmClip bgm = (FileBgmClip) movie.linked;
			movie.syncToClip();
			if (bgm != null)
				videoEffects.add(bgm);
		}
		ArrayList<EffectClip> thumbnailTrackClips = new ArrayList<EffectClip>();
		synchronized (Timeline.trackLocks[3]) {
			timeline.tracks[3].collectOverlapsAt(
					(int) position, thumbnailTrackClips);
		}
		// When ready is false the condition fails at i = 0, so no track 3 overlap is added; when
		// ready is true all of them are added.
		for (int i = 0; i < thumbnailTrackClips.size() && (i != 0 || ready); i++) {
			EffectClip effect = thumbnailTrackClips.get(i);
			videoEffects.add(effect);
		}

		if (exportMode) {
			// Walking backwards keeps the lower indexes valid when an entry is removed. A clip
			// whose start returns nonzero is dropped, and one returning 0 is sought to its start.
			for (int i = videoEffects.size() - 1; i >= 0; i--) {
				FileBgmClip bgm = (FileBgmClip) videoEffects.get(i);
				if (!bgm.active) {
					long total = bgm.start();
					if (total != 0) {
						videoEffects.remove(i);
					} else {
						bgm.seekToStart();
					}
				}
			}
		}
		return 0;
	}

	public Project getExportParams() {
		return exportParams;
	}

	private static native int createMovieFile(String title, String destName,
			int originWidth, int originHeight, int yuvQuality, int audioQuality);

	private static native void closeMovieFile();

	private static native int nativeGetExportTic();

	private static native int initBasicPlayer();

	/**
	 * Null-safe, unlike the other static helpers: it returns false when no shared player exists.
	 */
	public static boolean isExporting() {
		return QditorApplication.cPlayer != null ? QditorApplication.cPlayer.exportMode
				: false;
	}

	/**
	 * An EncodeException is not rethrown; it sets exportFailed, which stopAll later reports to the
	 * listener.
	 */
	public static void encodeNextBuffer() {
		if (QditorApplication.cPlayer != null) {
			try {
				QditorApplication.cPlayer.encodeBuffer();
			} catch (EncodeException ex) {
				QditorApplication.cPlayer.exportFailed = true;
				Logger.logError("CPlayer", "EncodeBuffer EncodeException e=" + ex.toString());
			}
		}
	}

	public static void flushPlayer() {
		QditorApplication.cPlayer.flushExport();
	}

	private static native int nativeSetTransEffect(int effect_id, int duration_id,
			int process);

	private static native int nativeSetBaseEffect(int aClip0, int base_index,
			int duration, int process);

	static native int nativeClearFrame(int aType);

	private static native int nativeSetImageFrame(Bitmap bitmap, int width,
			int height);

	private static native void nativeSetBaseEffectBegin();

	private static native void nativeSetBaseEffectEnd();

	private static native int nativeSetPhotoFrame(Bitmap bitmap, int width,
			int height, int id, int part, int angle, int keepAspect);

	private static native int nativeSetPhotoByUsed(int part, int tmpOFF1, int angle,
			int firstClipKeepAspectRatio);

	private static native int nativeGetPhotoHashID(int index);

	private static native int nativeClearVideoScreen(int flip);

	private static native int nativeClearPhotoScreen(int flip);

	private static native int nativeSetLogoImg(Bitmap bitmap, int width, int height,
			int logo_index, int alpha, float startX, float startY,
			float endX, float endY);

	private static native int nativeUnsetLogoImg();

	private static native void setStreamFrameRate(int fps);

	/**
	 * Clears the playback bits 10 and 9, pauses and flushes audio, re-seeks the movies at the
	 * current position, then polls the four busy states. msTimeout counts loop passes of at least
	 * 1 ms each, so the real wait can be longer; any negative value waits with no limit.
	 */
	public void stopAndWait(int msTimeout) {
		clearFlag(FLAG_BIT_10);
		clearFlag(FLAG_BIT_9);
		if (audioOutput != null) {
			audioOutput.pause();
			audioOutput.flush();
		}
		notifyEffectTime(false, (long) playbackPosition);
		ready = false;
		notifyRender();

		int msTicks = 0;
		if (msTimeout < 0)
			msTimeout = -1;
		while (decoding || buffering || rendering || running) {
			msTicks++;
			if (msTimeout != -1 && msTicks >= msTimeout)
				break;
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Raises stop bits 4, 6, 7 and 8 and waits with no time limit until bits 3, 2, 1 and 0 are all
	 * set. It then clears every one of those bits except 4 and releases the clip lists. Nothing is
	 * waited on when the player was not initialized.
	 */
	public void stopAll() {
		if (isInitialized()) {
			clearFlag(FLAG_BIT_11);
			clearFlag(FLAG_BIT_10);
			clearFlag(FLAG_BIT_9);
			setFlag(FLAG_BIT_4);
			setFlag(FLAG_BIT_8);
			setFlag(FLAG_BIT_7);
			setFlag(FLAG_BIT_6);
			waitForBit(FLAG_BIT_3, -1);
			waitForBit(FLAG_BIT_2, -1);
			waitForBit(FLAG_BIT_1, -1);
			waitForBit(FLAG_BIT_0, -1);
			clearFlag(FLAG_BIT_2);
			clearFlag(FLAG_BIT_3);
			clearFlag(FLAG_BIT_1);
			clearFlag(FLAG_BIT_0);
			clearFlag(FLAG_BIT_8);
			clearFlag(FLAG_BIT_7);
			clearFlag(FLAG_BIT_6);
			clearFlag(FLAG_BIT_5);

			clearEffects();
		}

		// Export teardown closes the encoder before the movie file, restores orientation under
		// style 0, and then reports the outcome to the listener.
		if (exportMode) {
			lastExportTick = 0;
			exportWaiting = false;
			if (encoder != null) {
				encoder.closeEncoder();
				encoder = null;
			}
			Logger.logWarning("Export", "m_ExportThread.closeEncoder End");
			closeMovieFile();
			Logger.logWarning("Export", "closeMovieFile End");
			Logger.logError("Export", "End Export");
			Logger.logError("Export", "Export time="
					+ (System.currentTimeMillis() - exportStartTime));
			if(listener != null){
				if(QditorData.defaultActionStyle == 0){
					((Activity) listener).setRequestedOrientation(savedOrientation);
				}
			}
			
			if(listener != null){
				// callback
				listener.onStateChanged(exportSucceeded,
						exportFailed, exportPath);
			}

			// The output file is deleted whenever exportSucceeded is still false, including after
			// a failure flagged by encodeNextBuffer.
			if (!exportSucceeded) {
				// cleanup invalid file
				StorageUtil.deleteFileIfExists(exportPath);
			}
		}

		// Positions and indexes return to their start values and the timeline is detached, so
		// getDuration returns 0 afterwards.
		initialized = false;
		exportMode = false;
		timeline = null;
		ready = false;
		lastTickPosition = 0;
		playbackPosition = 0;
		seekOffset = 0;
		currentTick = 0;
		seekFrame = 0;

		lastVideoIndex = -1;
		lastPhotoIndex = -1;
		transitionActive = false;
		disabled = false;
		frameTimeStamp = 0;
	}

	/**
	 * fps must be non-zero; 25 gives 10000000 / 25 = 400000.
	 */
	public void setFrameRate(int fps) {
		videoFormat.duration = 10000000 / fps;
	}

	/**
	 * Does nothing outside export or before the encoder exists; otherwise it pushes the truncated
	 * playbackPosition.
	 */
	final void encodeBuffer() throws EncodeException {
		if (exportMode && encoder != null)
			encoder.pushBuffer((long) playbackPosition, false);
	}

	/**
	 * Without a scroll view, or on a timeline other than the main one, it re-renders at the
	 * current tick. On the main timeline while not ready it posts message 5 carrying the scroll
	 * offset converted to time; on the main timeline while ready it does nothing.
	 */
	public void seekToTimelineScroll() {
		if(TimelineView.scrollView == null){
			seekAndRender((int)getCurrentTick(), false);
		}else if(isMainTimeline()){
			if (!QditorApplication.cPlayer.isReady()) {
				Message response = TimelineView.instance.handler.obtainMessage();
				response.what = 5;
				response.arg1 = TimeUtils.pixelToTime(TimelineView.scrollView
						.getScrollX());
				TimelineView.instance.handler.sendMessage(response);
			}
		}else{
			seekAndRender((int)getCurrentTick(), false);
		}
	}

	/**
	 * On the first call of an export it refreshes the screen, marks exportWaiting, and waits up to
	 * 20 × 50 ms, about 1 s, for the native export tick to pass 0. Later calls wait for the tick
	 * to advance past lastExportTick. Outside export, or without a screen, it does nothing.
	 */
	final void flushExport() {
		if (screen != null && exportMode) {
			if (!exportWaiting) {
				QditorApplication.cPlayer.disabled = false;
				screen.refresh(true);
				exportWaiting = true;
				int counter = 0;
				while (counter++ < 20) {
					try {
						Thread.sleep(50);
					} catch (Exception ex) {
					}
					if (nativeGetExportTic() > 0)
						break;
				}
				return;
			}
			synchronized (this) {
				// wait at most 500 ms
				int tk = nativeGetExportTic();
				int counter = 0;
				// The poll runs only when the tick has not advanced, and 100 passes of 5 ms make
				// the 500 ms limit. The last tick read is stored even if it never advanced.
				if (lastExportTick >= tk) {
					while (counter++ < 100) {
						try {
							Thread.sleep(5);
						} catch (Exception ex) {
						}
						tk = nativeGetExportTic();
						if (tk > lastExportTick)
							break;
					}
				}
				lastExportTick = tk;
				QditorApplication.cPlayer.disabled = false;
				if (screen != null)
					screen.refresh(true);
			}
		}
	}

	/**
	 * Example: setFlag(9) ORs in 0x200; these updates are plain read-modify-write on an int.
	 */
	public void setFlag(int index) {
		busyFlags |= (1 << index);
	}

	public void clearFlag(int index) {
		busyFlags &= ~(1 << index);
	}

	public void stop() {
		stopAndWait(-1);
	}

	/**
	 * Returns at once with no timeline or a zero duration. When following the timeline, it seeks
	 * to the scroll position under style 0, or to 0 under styles 1 and 2.
	 */
	public void resumePlayback() {
		if (timeline == null || timeline.getMaxDuration() == 0)
			return;
		if (followTimeline && isMainTimeline() && listener != null) {
			// show current scroll offset
			if(QditorData.defaultActionStyle == 0){
				seekAndRender((int)TimelineView.instance.position, false);
			}else if(QditorData.defaultActionStyle == 1 || QditorData.defaultActionStyle == 2){
				seekAndRender(0, false);
			}
		}
		// Resuming at or past the end restarts from 0; for example, duration 30000 with current
		// tick 30000 seeks to 0.
		if (getCurrentTick() >= timeline.getMaxDuration()) {
			playbackPosition = 0;
			lastTickPosition = 0;
			seekTo(0);
		}
		if (audioOutput != null)
			audioOutput.play();
		// Bits 9 and 10 are the pair that stopAndWait and stopAll clear.
		setFlag(FLAG_BIT_9);
		setFlag(FLAG_BIT_10);
		ready = true;
		notifyEffectTime(true, (long) playbackPosition);
		notifyRender();
	}

	/**
	 * Asks the listener to move to timeline position (0, 0); it does nothing when no listener is
	 * set.
	 */
	public void notifyRender() {
		if (listener != null) {
			listener.toTimelinePosition(0, 0);
		}
	}

	public void clearEffects() {
		if (timeline != null)
			timeline.releaseTracks();
		videoEffects.clear();
		activeEffects.clear();
		baseEffects.clear();
		overlayEffects.clear();
		transitionEffects.clear();
	}

	/**
	 * Bit 5 stays set until startPlayback or stopAll clears it.
	 */
	public void requestSeekRefresh() {
		setFlag(FLAG_BIT_5);
	}

	/**
	 * A seek through here counts as a user action, so seekPending becomes true.
	 */
	public boolean seekTo(int tick_ms) {
		return seekAndRender(tick_ms, true);
	}

	/**
	 * Only records the target and raises FLAG_BIT_6, returning true; it returns false when the
	 * player is not initialized. A seek on the main timeline clears followTimeline, so
	 * resumePlayback stops jumping back to the scroll position.
	 */
	public boolean seekAndRender(int tick_ms, boolean userAction) {
		if (isInitialized()) {
			seekFrame = tick_ms;
			seekPending = userAction;
			startPlaying = false;

			if (isMainTimeline())
				followTimeline = false;
			setFlag(FLAG_BIT_6);

			return true;
		}
		return false;
	}

	/**
	 * The alpha passed is 255 minus settings.duration, so 55 gives 200. A null logo bitmap or a
	 * negative layer index unsets the logo instead.
	 */
	private int refreshLogo() {
		if (RenderUtil.project.logoBitmap != null
				&& RenderUtil.project.settings.layerIndex >= 0) {
			nativeSetLogoImg(RenderUtil.project.logoBitmap,
					RenderUtil.project.logoBitmap.getWidth(),
					RenderUtil.project.logoBitmap.getHeight(),
					RenderUtil.project.settings.layerIndex,
					255 - (int) RenderUtil.project.settings.duration,
					RenderUtil.project.settings.bounds.left,
					RenderUtil.project.settings.bounds.top,
					RenderUtil.project.settings.bounds.right,
					RenderUtil.project.settings.bounds.bottom);
		} else
			nativeUnsetLogoImg();
		return 0;

	}

	/**
	 * In this class a FrameCache's height field holds the width and sampleSize holds the height,
	 * as createThumbnail and renderFrame fill and read them.
	 */
	void pushImageFrame(FrameCache frame) {
		nativeSetImageFrame(frame.bitmap, frame.height, frame.sampleSize);
	}

	/**
	 * screenIndex is 1-based and a hash of 0 or below never matches, so a photo with no cache key
	 * is always redrawn.
	 */
	private boolean isPhotoHashMatch(int screenIndex, int hashID) {
		return (hashID > 0 && hashID == nativeGetPhotoHashID(screenIndex - 1));

	}

	/**
	 * Starts the track 0 clips at position 0 and renders the first of them into a new bitmap. It
	 * is meant for a timeline that is attached but not exporting, since renderFrame passes
	 * exportMode to fillBuffer.
	 */
	public FrameCache createThumbnail() {
		for (int i = 0; i < activeEffects.size(); i++) {
			EffectClip effect = activeEffects.get(i);
			if (!effect.isActiveAt(0L))
				effect.stop();
		}
		activeEffects.clear();
		if (RenderUtil.project.flags[0]) {
			synchronized (Timeline.trackLocks[0]) {
				timeline.tracks[0].collectClipsAt(0, activeEffects);
			}
		}
		for (int i = 0; i < activeEffects.size(); i++) {
			EffectClip effect = activeEffects.get(i);
			if (effect.type == 11) {
				FileMovieClip movie = (FileMovieClip) effect;
				if (!movie.active) {
					movie.syncToClip();
					movie.start();
				}
			} else {
				FileClip fclip = (FileClip) effect;
				if (!fclip.active)
					fclip.start();
			}
		}
		FrameCache frame = new FrameCache();
		// The thumbnail is 300 wide by 200 high, stored in height and sampleSize respectively.
		frame.height = 300;
		frame.sampleSize = 200;
		frame.bitmap = BitmapUtils.createBlank(frame.height, frame.sampleSize,
				Bitmap.Config.ARGB_8888);
		renderFrame(frame);
		return frame;
	}

	/**
	 * Draws only the first active clip. Title clips of types 21 and 22 draw their still frame, and
	 * photos of type 12 fill the frame directly. Other clips fill a scratch bitmap that is rotated
	 * by rotateAngle and scaled into the frame. Returns 0 in every case.
	 */
	private int renderFrame(FrameCache frame) {
		// draw canvas background for thumbnails
		if (activeEffects.size() > 0) {
			FileClip firstClip = (FileClip) activeEffects.get(0);
			if (firstClip.type == 21) {
				((TitleOpeningClip) firstClip).drawStill(frame);
				return 0;
			} else if (firstClip.type == 22) {
				((TitleEndingClip) firstClip).drawStaticFrame(frame);
				return 0;
			}
			int angle = firstClip.rotateAngle;
			if (firstClip.type == 12) {
				firstClip.fillBuffer(frame, 0L, 6,
						exportMode);
			} else {
				// The scratch bitmap lets a nonzero angle be applied with a Matrix copy that is
				// then scaled into the frame's 300 by 200 bounds.
				FrameCache scratch = new FrameCache();
				scratch.height = frame.height;
				scratch.sampleSize = frame.sampleSize;
				scratch.bitmap = BitmapUtils.createBlank(scratch.height,
						scratch.sampleSize);

				firstClip.fillBuffer(scratch, 0L, 6,
						exportMode);
				Canvas canvas = new Canvas(frame.bitmap);
				Paint paint = new Paint();
				paint.setFilterBitmap(true);
				if (angle == 0) {
					canvas.drawBitmap(scratch.bitmap, 0, 0, paint);
				} else {
					Matrix matrix = new Matrix();
					matrix.setRotate(angle);
					Bitmap srcBitmap = BitmapUtils.copyWithMatrix(scratch.bitmap, 0, 0,
							scratch.bitmap.getWidth(),
							scratch.bitmap.getHeight(), matrix, false);
					canvas.drawBitmap(srcBitmap, new Rect(0, 0, srcBitmap
							.getWidth(), srcBitmap.getHeight()), new Rect(0, 0,
							frame.height, frame.sampleSize), paint);
					BitmapUtils.recycle(srcBitmap);
				}

				scratch.clear();
			}
		} else {
			// With no active clip, the default project thumbnail is scaled to fill the frame.
			Bitmap backBitmap = BitmapUtils.decodeResource(
					EditActivity.instance.getResources(),
					DrawableRes.default_project_thumb);
			Canvas canvas = new Canvas(frame.bitmap);
			canvas.drawBitmap(backBitmap, new Rect(0, 0,
							backBitmap.getWidth(), backBitmap.getHeight()),
					new Rect(0, 0, frame.height, frame.sampleSize), new Paint());
			BitmapUtils.recycle(backBitmap);
		}
		return 0;
	}

	/**
	 * Returns -1 while disabled. Otherwise it pushes the current clips to native state and returns
	 * the number of layers drawn into effectFrame: one for a title first clip, plus one for each
	 * drawn base clip and each overlay entry.
	 */
	final int composeFrame(FrameCache srcFrame, FrameCache photoFrame,
			FrameCache effectFrame) {
		if (disabled)
			return -1;
		if (screen != null)
			screen.dropInvalidEdit();
		markActiveEffects();
		boolean hasTwoSlots = false;
		int layerCount = 0;

		int transCounter = 0;
		int photoCounter = 0;
		int firstClipType = -1; // NONE
		// Counts movies and photos among the active clips and records the first clip's type, which
		// picks the screen-clearing mode below.
		for (int i = 0; i < activeEffects.size(); i++) {
			EffectClip effect = activeEffects.get(i);

			if (effect.type == 11) {
				transCounter++;
			} else if (effect.type == 12) {
				photoCounter++;
			}

			if(i == 0){
				firstClipType = effect.type;
			}
		}
		videoClipCount = transCounter;
		photoClipCount = photoCounter;

		// With no movie the screen is cleared with -1. With one movie it gets 1 when the movie is
		// first and another clip follows, and 2 otherwise. With two or more movies no clear call
		// is made.
		if (transCounter < 1) {
			nativeClearVideoScreen(-1);
		} else if (transCounter == 1) {
			if (firstClipType == 11) {
				if (activeEffects.size() > 1) {
					nativeClearVideoScreen(1);
				} else {
					nativeClearVideoScreen(2);
				}
			} else {
				nativeClearVideoScreen(2);
			}
		}

		if (photoCounter < 1) {
			nativeClearPhotoScreen(-1);
		} else if (photoCounter == 1) {
			if (firstClipType == 12) {
				if (activeEffects.size() > 1) {
					nativeClearPhotoScreen(1);
				} else {
					nativeClearPhotoScreen(2);
				}
			} else {
				nativeClearPhotoScreen(2);
			}
		}

		// fill the second slot first
		if (activeEffects.size() > 1) {
			// The second clip is handled before the first, so hasTwoSlots is known when the first
			// clip picks its slot.
			FileClip secondClip = (FileClip) activeEffects.get(1);
			switch (secondClip.type) {
			case 11:
				int oft1 = (int) secondClip.getOutputOffset(
						(int) playbackPosition, 1);
				break;
			case 12:
				PhotoClip photo = (PhotoClip) secondClip;
				int photoHash = photo.getCacheKey();
				int tmpOFF1 = secondClip.rotateAngle;
				int angle = secondClip.keepAspect?1:0;
				// When native screen 1 already holds this photo's hash, the cached picture is
				// reused and fillBuffer is skipped; a fresh fill is pushed only if fillBuffer
				// returns more than 0.
				if (isPhotoHashMatch(1, photoHash)) {
					nativeSetPhotoByUsed(0, 1, tmpOFF1, angle);
				} else {
					long tmp = secondClip.fillBuffer(photoFrame,
							(int) playbackPosition, 6,
							exportMode);
					if (tmp > 0) {
						nativeSetPhotoFrame(photoFrame.bitmap,
								photoFrame.height, photoFrame.sampleSize,
								photoHash, 0, tmpOFF1, angle);
					}
				}
				break;
			default:
				break;
			}// type switch end
			hasTwoSlots = true;
		}

		// seek first clip
		if (activeEffects.size() > 0) {
			FileClip firstClip = (FileClip) activeEffects.get(0);
			switch (firstClip.type) {
			case 11:
				int oft1;
				// With two slots the first clip goes to slot 2, or photo part 1 checked against
				// screen 2; alone it uses slot 1, or part 0 checked against screen 1.
				if (hasTwoSlots) {
					oft1 = (int) firstClip.getOutputOffset(
							(int) playbackPosition, 2);
				} else {
					oft1 = (int) firstClip.getOutputOffset(
							(int) playbackPosition, 1);
				}
				break;
			case 12:
				PhotoClip photo = (PhotoClip) firstClip;
				int photoHash = photo.getCacheKey();
				int tmpOFF1 = firstClip.rotateAngle;
				int angle = firstClip.keepAspect?1:0;
				if (hasTwoSlots) {
					if (isPhotoHashMatch(2, photoHash)) {
						nativeSetPhotoByUsed(1, 1, tmpOFF1, angle);
					} else {
						long tmp = firstClip.fillBuffer(photoFrame,
								(int) playbackPosition, 6,
								exportMode);
						if (tmp > 0) {
							nativeSetPhotoFrame(photoFrame.bitmap,
									photoFrame.height, photoFrame.sampleSize,
									photoHash, 1, tmpOFF1, angle);
						}
					}
				} else {
					if (isPhotoHashMatch(1, photoHash)) {
						nativeSetPhotoByUsed(0, 1, tmpOFF1, angle);
					} else {
						long tmp = firstClip.fillBuffer(photoFrame,
								(int) playbackPosition, 6,
								exportMode);
						if (tmp > 0) {
							nativeSetPhotoFrame(photoFrame.bitmap,
									photoFrame.height, photoFrame.sampleSize,
									photoHash, 0, tmpOFF1, angle);
						}
					}
				}
				break;
			case 21:
			case 22:
				int sta1 = (int) firstClip.fillBuffer(effectFrame,
						(int) playbackPosition, 6,
						exportMode);
				layerCount = 1;
				break;
			default:
				break;
			}// type switch end
		}

		// Every movie on track 0 is re-sought, not only the active ones, with ready as the sync
		// argument.
		layerEffects.clear();
		synchronized (Timeline.trackLocks[0]) {
			timeline.tracks[0].copyClipsTo(layerEffects);
		}
		for (int i = 0; i < layerEffects.size(); i++) {
			EffectClip effect = layerEffects.get(i);
			if (effect.type == 11) {
				FileMovieClip movie = (FileMovieClip) effect;
				movie.seekVideo(ready, (long) playbackPosition);
			}
		}

		BaseTitleOpeningClip effect = null;
		if (transitionEffects.size() > 0) {
			effect = transitionEffects.get(0);
		}
		// Only the first transition is applied, with progress measured from its start: position
		// 5300 with startTime 5000 gives 300. With no transition, lastVideoIndex and
		// transitionActive are reset as well.
		if (effect != null) {
			nativeSetTransEffect(effect.effectType, (int) effect.duration,
					(int) (playbackPosition - effect.startTime));
		} else {
			lastVideoIndex = -1;
			transitionActive = false;
			nativeSetTransEffect(-1, 0, 0);
		}

		// Base effects are sent between a begin and an end call. Type 45 passes 1 as the first
		// argument and type 41 passes 0. Any other type is drawn into effectFrame and counted as a
		// layer.
		nativeSetBaseEffectBegin();
		for (int i = 0; i < baseEffects.size(); i++) {
			ImageClip nonMoveClip = baseEffects.get(i);
			if (nonMoveClip != null) {
				if (nonMoveClip.type == 45) {
					nativeSetBaseEffect(1, nonMoveClip.effectType,
							(int) nonMoveClip.duration,
							(int) (playbackPosition - nonMoveClip.startTime));
				} else if (nonMoveClip.type == 41) {
					// For effectType 24 the clip's slot takes the place of its duration.
					if (nonMoveClip.effectType == 24)
					{
						nativeSetBaseEffect(0, nonMoveClip.effectType,
								nonMoveClip.slot,
								(int) (playbackPosition - nonMoveClip.startTime));

					} else {
						nativeSetBaseEffect(
								0,
								nonMoveClip.effectType,
								(int) nonMoveClip.duration,
								(int) (playbackPosition - nonMoveClip.startTime));
					}
				} else {
					nonMoveClip.drawFrame(effectFrame,
							(int) playbackPosition - nonMoveClip.startTime);
					layerCount++;
				}
			}
		}
		nativeSetBaseEffectEnd();

		// layerCount grows for every overlay entry, including a null one that draws nothing.
		for (int i = 0; i < overlayEffects.size(); i++) {
			TextClip textClip = overlayEffects.get(i);
			if (textClip != null) {
				textClip.draw(effectFrame,
						(int) playbackPosition - textClip.startTime);
			}
			layerCount++;
		}
		refreshLogo();
		return layerCount;

	}// end render loop

	/**
	 * Re-collects the active track 0 clips and a full copy of track 0. If the first active clip is
	 * a movie, its video is sought to lastTickPosition. Every movie's playback is then sought to
	 * position - startTime + playStart, so position 8000, startTime 5000 and playStart 1200 give
	 * 4200. Returns 1 in every case.
	 */
	private int notifyEffectTime(boolean sync, long position) {

		activeEffects.clear();
		layerEffects.clear();

		if (RenderUtil.project.flags[0]) {
			synchronized (Timeline.trackLocks[0]) {
				if (timeline != null) {
					timeline.tracks[0].collectClipsAt(
							(int) playbackPosition, activeEffects);
					timeline.tracks[0]
							.copyClipsTo(layerEffects);
				}
			}
		}

		if (activeEffects.size() > 0) {
			EffectClip effect = activeEffects.get(0);
			if (effect != null && effect.type == 11) {
				FileMovieClip movie = (FileMovieClip) effect;
				movie.seekVideo(sync, (long) lastTickPosition);
			}
		}

		for (int i = 0; i < layerEffects.size(); i++) {
			EffectClip effect = layerEffects.get(i);
			if (effect != null && effect.type == 11) {

				FileMovieClip movie = (FileMovieClip) effect;
				// The clip offset comes from the position argument, while the active set above is
				// taken at playbackPosition.
				movie.seekPlayback(sync, position - movie.startTime
						+ movie.playStart);
			}

		}

		return 1;
	}

}// end CPlayer class
