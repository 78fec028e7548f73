/*
 * A full-screen player activity for one saved project: it sizes the video views from the display,
 * sets up the shared QditorApplication.player, loads the project XML and lets the user play, seek,
 * change volume, rename and export. Order matters. initPlayer must run before loadProject, because
 * parsing writes into the text views and the seek bars need audioManager. Player callbacks update
 * the seek bars directly and post numbered messages to the PlayerHandler made in createHandler.
 * Static state is shared with other classes: the Logger and ClipUtils size fields,
 * QditorActivity.appContext and active. Playback position is kept across recreation through a temp
 * XML file whose path travels in the saved-state bundle.
 */
package com.cysaza.bianjixingmobile.ui.activities;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Xml;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysaza.bianjixingmobile.QditorActivity;
import com.cysaza.bianjixingmobile.QditorApplication;
import com.cysaza.bianjixingmobile.R;
import com.cysaza.bianjixingmobile.util.AppPaths;
import com.cysaza.bianjixingmobile.util.ClipUtils;
import com.cysaza.bianjixingmobile.util.Logger;
import com.cysaza.bianjixingmobile.util.UploadInfo;
import com.cysaza.bianjixingmobile.player.CPlayer;
import com.cysaza.bianjixingmobile.ui.dialogs.ExportDialog;
import com.cysaza.bianjixingmobile.ui.dialogs.TitleDialog;
import com.cysaza.bianjixingmobile.ui.observers.VolumeObserver;
import com.cysaza.bianjixingmobile.ui.views.CPlayerScreen;
import com.cysaza.bianjixingmobile.ui.views.MySeekBar;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class PlayerActivity extends BaseActivity {
	
	/**
	 * Display height in pixels from initPlayer. It is the base for playerWidth and for the
	 * full-screen view size.
	 */
	private int screenHeight;
	/**
	 * Set to screenHeight*640/800, so a 1080-pixel-high display gives 864. setupScreenMode uses it
	 * as the windowed view height.
	 */
	private int playerWidth;
	/**
	 * Replaced by the name attribute of project_info when that attribute is present.
	 */
	public String projectName = "";
	/**
	 * Comes from the exportfile attribute, or "" when that is absent. It is replaced on a
	 * successful export and passed to ExportDialog.
	 */
	String exportFile = "";
	/**
	 * The "projectName" intent extra, relative to AppPaths.projectsDir. When it is null,
	 * onExportFinished skips updateExportFile.
	 */
	String projectPath = null;

	// Screen
	CPlayerScreen playerScreen;
	public RelativeLayout topMenu;
	public RelativeLayout menuLayout;

	// Menu
	private ImageButton saveButton;
	private ImageButton exitButton;
	/**
	 * Created in initPlayer. Every callback that posts a message needs initPlayer to have run
	 * first.
	 */
	public Handler handler;
	ImageButton playButton;
	private ImageButton forwardButton;
	private ImageButton backwardButton;
	private ImageButton soundButton;
	private ImageButton maxMinButton;

	// Text
	TextView projectNameText;
	private TextView currentTimeText;
	private TextView totalTimeText;

	// Seekbar
	private MySeekBar playSeekBar;
	private MySeekBar volumeSeekBar;
	AudioManager audioManager = null;
	/**
	 * True when the music stream volume is above zero. setVolume recomputes it, and
	 * updateSoundButton uses it to pick the button drawable.
	 */
	public Boolean soundEnabled = true;
	private boolean fullScreen = false;
	/**
	 * Set back to 0 each time the menus are shown.
	 */
	int idleTicks = 0;
	
    private ProgressThread progressThread;

	/**
	 * Empty means there is nothing to restore. onRestoreInstanceState sets it, and onResume clears
	 * it after one attempt.
	 */
	private String stateSavePath = "";
	
	/**
	 * initPlayer resets this to false before it sets the player up.
	 */
	public boolean ready = false;

	/**
	 * The shift right then left by 2 clears the two low bits, rounding a non-negative width down
	 * to a multiple of 4, e.g. 1149 becomes 1148.
	 */
	private int alignTo4(int length) {
		return length >> 2 << 2;
	}

	/**
	 * Seeks only when the player reports a positive duration. If it is playing, it is then paused
	 * and the calling thread sleeps 10 ms, so a seek during playback leaves the player paused.
	 */
	final void seekTo(int value) {
		if (QditorApplication.player.getDuration() > 0) {
			QditorApplication.player.seekTo(value);
		}
		if (QditorApplication.player.isPlaying()) {
			QditorApplication.player.pause();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public VolumeObserver volumeObserver;
	
	/**
	 * onPlaybackState passes the duration here, while onPlaybackStopped passes 0, which also moves
	 * the bar to 0. The value becomes the bar's duration and is posted as message 4 in arg1.
	 */
	private void updateProgress(int progress) {

		if (progress == 0) {
			playSeekBar.setProgress(0);
		}
		playSeekBar.setDuration(progress);

		Message msg = handler.obtainMessage();
		msg.what = 4;
		msg.arg1 = progress;
		handler.sendMessage(msg);
	}

	/**
	 * Steps run in a fixed order: display size first, because setupScreenMode reads playerWidth;
	 * setOutputSize reads the Logger output size that setupScreenMode wrote; audioManager comes
	 * before initSeekBars; the handler exists before setListener, so callbacks never find it null.
	 * ProgressThread starts last.
	 */
	private void initPlayer() {
		Logger.log("PlayerActivity","PlayerActivity::init s");
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		int screenWidth = size.x;
		screenHeight = size.y;
		playerWidth = screenHeight*640/800;
		ready = false;
		setupScreenMode();
		QditorApplication.player.stop();
		QditorApplication.player.setOutputSize(Logger.outputWidth, Logger.outputHeight);
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        
        // A muted music stream at startup shows the sound as disabled.
        soundEnabled = (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
		initScreen();
		initTimeLabels();
		initSeekBars();
		initButtons();

		createHandler();
		ClipUtils.screenWidth = screenWidth;
		ClipUtils.screenHeight = screenHeight;

		

		maxMinButton.setBackgroundResource(R.drawable.btn_player_max);

		QditorApplication.player.setListener(this);
		progressThread = new ProgressThread(this);		
		progressThread.start();
		
		Logger.log("PlayerActivity","PlayerActivity::init e");
	}

	/**
	 * QditorActivity.screenSizeMode chooses the aspect ratio: 0 gives 1.33, 1 gives 1.5 and any
	 * other value gives 1.77. Output width is fixed at 640, so output height is 480, 426 or 360.
	 * Example for mode 2 with playerWidth 864: the view width is 1529.28, cut to 1529 and aligned
	 * to 1528. With a 1080 screen, the full view width is 1911.6, which becomes 1908.
	 */
	private void setupScreenMode() {
			Logger.outputWidth = 640;
			// Height passed to the native screen mode for a 640 wide output
			int screenModeHeight;
			if (QditorActivity.screenSizeMode == 0) {
				Logger.viewWidth = alignTo4((int)(playerWidth*1.33));
				Logger.viewHeight = playerWidth;
				Logger.fullViewWidth = alignTo4((int)(screenHeight*1.33));
				Logger.fullViewHeight = screenHeight;
				screenModeHeight = (int)(640*3.f/4.f);
				Logger.outputHeight = (int)(Logger.outputWidth*3.f/4.f);
			} else if (QditorActivity.screenSizeMode == 1) {
				Logger.viewWidth = alignTo4((int)(playerWidth*1.5));
				Logger.viewHeight = playerWidth;
				Logger.fullViewWidth = alignTo4((int)(screenHeight*1.5));
				Logger.fullViewHeight = screenHeight;
				screenModeHeight = (int)(640*2.f/3.f);
				Logger.outputHeight = (int)(Logger.outputWidth*2.f/3.f);
			} else {
				Logger.viewWidth = alignTo4((int)(playerWidth*1.77));
				Logger.viewHeight = playerWidth;
				Logger.fullViewWidth = alignTo4((int)(screenHeight*1.77));
				Logger.fullViewHeight = screenHeight;
				screenModeHeight = (int)(640*9.f/16.f);
				Logger.outputHeight = (int)(Logger.outputWidth*9.f/16.f);
			}
			// Passes the same 640 by height pair that was computed for the output size.
			QditorActivity.nativeSetPlayerScreenMode(1, 640, screenModeHeight);
	}
	
	private void createHandler() {
		handler = new PlayerHandler(this);
	}


	final void showExportDialog() {
		// Uses the export path and uploadInfo as loadProject or the last successful export left
		// them.
		new ExportDialog(this, projectPath, exportFile, uploadInfo).show();
	}
	/**
	 * The play bar has a fixed range of 0..1000. The volume bar covers 0 up to the music stream
	 * maximum and starts at the current volume, so audioManager must already be set.
	 */
	private void initSeekBars() {
		// Set Theme
		playSeekBar = (MySeekBar) findViewById(R.id.seekPlayBar);
		playSeekBar.setDrawables(R.drawable.seekbar_selectedprogress,
                                       R.drawable.seekbar_selectedprogress_back,
                                       R.drawable.seekbar_thumb);
		playSeekBar.setMax(1000);
		playSeekBar.setProgress(0);
		playSeekBar.setOnSeekBarChangeListener(new PlaySeekBarListener(this));
        // Set seekbar
		int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar = (MySeekBar) findViewById(R.id.seekSound);
		volumeSeekBar.setDrawables(R.drawable.seekbar_selectedprogress,
						R.drawable.seekbar_selectedprogress_back,
						R.drawable.seekbar_small_thumb);
		volumeSeekBar.setMax(maxVolume);
		volumeSeekBar.setProgress(curVolume);
		volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
	}

	/**
	 * Shows both menus at once without the slide animation that toggleMenu uses, and restarts the
	 * idle count.
	 */
	final void showMenu() {
		menuLayout.setVisibility(View.VISIBLE);
		menuLayout.bringToFront();
		menuLayout.invalidate();
		topMenu.setVisibility(View.VISIBLE);
		topMenu.bringToFront();
		topMenu.invalidate();

		idleTicks = 0;
	}

	/**
	 * The surface is sized from Logger.viewWidth and viewHeight, so this must follow
	 * setupScreenMode.
	 */
	private void initScreen() {
		playerScreen = (CPlayerScreen) findViewById(R.id.playerscreen);
		playerScreen.setPlayer(QditorApplication.player);
		playerScreen.onSurfaceSized(Logger.viewWidth, Logger.viewHeight);
		playerScreen.setActivity(this);
		topMenu = (RelativeLayout) findViewById(R.id.playertopmenu);
		menuLayout = (RelativeLayout) findViewById(R.id.playermenulinearlayout);
	}

	private void initTimeLabels() {
		currentTimeText = (TextView) findViewById(R.id.txtcurtime);
		currentTimeText.setText("00:00:00.00");
		totalTimeText = (TextView) findViewById(R.id.txttotaltime);
		totalTimeText.setText("00:00:00.00");
		projectNameText = (TextView) findViewById(R.id.txtProjectName);
		// A default label that parseProjectInfo overwrites when the project has a name.
		projectNameText.setText("My Story");
	}

	private void initButtons() {
		saveButton = (ImageButton) findViewById(R.id.imgBtnSave);
		saveButton.setOnClickListener(new SaveButtonListener(this));

		exitButton = (ImageButton) findViewById(R.id.imgBtnExit);
		exitButton.setOnClickListener(new ExitButtonListener(this));
		
		maxMinButton = (ImageButton) findViewById(R.id.imgbtnMaxMin);
		maxMinButton.setOnClickListener(new MaxMinButtonListener(this));

		playButton = (ImageButton) findViewById(R.id.imgbtnPlay);
		playButton.setOnClickListener(new PlayButtonListener(this));

		forwardButton = (ImageButton) findViewById(R.id.imgbtnForward);
		forwardButton.setOnClickListener(new ForwardButtonListener(this));

		backwardButton = (ImageButton) findViewById(R.id.imgbtnBackward);
		backwardButton.setOnClickListener(new BackwardButtonListener(this));

		// No click listener is attached; only updateSoundButton changes this button.
		soundButton = (ImageButton) findViewById(R.id.imgbtnSnd);
	}

	/**
	 * Does nothing unless full screen is on. When playback is paused, it asks the player for a
	 * render so the screen is redrawn after the native mode change.
	 */
	private void exitFullScreen() {
	
		if (fullScreen) {
			QditorActivity.nativeSetFullScreenMode(0);
			if(QditorApplication.player.isPlaying() == false)
				QditorApplication.player.requestRender();
			fullScreen = false;
			maxMinButton.setBackgroundResource(R.drawable.btn_player_max);
		}	
	}
	
	/**
	 * Flips between the native full-screen modes 1 and 0 and swaps the max/min icon to match. It
	 * starts from fullScreen false, so the first call enters full screen.
	 */
	final void toggleFullScreen() {
		if (fullScreen) {
			exitFullScreen();
		} else {
			QditorActivity.nativeSetFullScreenMode(1);
			if(QditorApplication.player.isPlaying() == false)
				QditorApplication.player.requestRender();
			fullScreen = true;
			maxMinButton.setBackgroundResource(R.drawable.btn_player_min);
		}
	}

	/**
	 * Only acts when the bottom menu is shown. Each layout starts its slide-out animation and is
	 * then made invisible.
	 */
	public void hideMenu() {
		if (menuLayout.isShown()) {
			menuLayout.startAnimation(AnimationUtils.loadAnimation(PlayerActivity.this, R.anim.slide_out_bottom));
			menuLayout.setVisibility(View.INVISIBLE);
			topMenu.startAnimation(AnimationUtils.loadAnimation(PlayerActivity.this, R.anim.slide_out_up));
			topMenu.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Always returns 0. When no media is open, the bar is reset and message 3 carries 0. Otherwise
	 * the bar follows the player position, and message 3 carries that position in arg1.
	 */
	@Override
	public int onPlaybackProgress(int status, int progress) {
		super.onPlaybackProgress(status, progress);

		if(QditorApplication.player.isOpened() == false) {
			playSeekBar.setProgress(0);
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.arg1 = 0; 
			handler.sendMessage(msg);
			return 0;
		}
		int position = (int)QditorApplication.player.getPosition();
		// Update seek bar
		playSeekBar.setPosition(position);

		Message msg = handler.obtainMessage();
		msg.what = 3;
		msg.arg1 = position;
		handler.sendMessage(msg);
		return 0;

	}

	/**
	 * vol is in the volume bar's 0..max range. Zero marks sound as disabled, and message 35 is
	 * then posted.
	 */
	public void setVolume(int vol) {
		volumeSeekBar.setProgress(vol);
		volumeSeekBar.invalidate();
		soundEnabled = vol > 0;
		sendRefreshMessage();
	}

	/**
	 * Turns milliseconds into HH:MM:SS without fractions and skips the update while the menu is
	 * hidden. Example: 3723500 gives 01:02:03. Hours are not wrapped, so 100 or more hours prints
	 * three digits.
	 */
	public void showCurrentTime(long value) {
		if (menuLayout.isShown()) {
			currentTimeText.setText(String.format("%02d:%02d:%02d",
					value / 3600000, (value % 3600000) / 60000,
					(value % 60000) / 1000));
		}
	}

	/**
	 * Uses the same format as showCurrentTime. The load-time label from parseProjectInfo also adds
	 * hundredths, and this later update drops them.
	 */
	public void showTotalTime(long value) {
		if (menuLayout.isShown()) {
			totalTimeText.setText(String.format("%02d:%02d:%02d",
					value / 3600000, (value % 3600000) / 60000,
					(value % 60000) / 1000));
		}
	}

	/**
	 * Filled by parseUploadInfo and handed to ExportDialog.
	 */
	UploadInfo uploadInfo = new UploadInfo();
	
	/**
	 * The parser must sit on the project_info start tag, and it is left on the matching end tag.
	 * version is read and ignored. Example: a duration of 3723450 displays as 01:02:03.45. A
	 * non-numeric duration throws NumberFormatException out to the caller.
	 */
	public void parseProjectInfo(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "project_info");
		parser.getAttributeValue(null, "version");
		exportFile = parser.getAttributeValue(null, "exportfile");
		if (exportFile == null)
			exportFile = "";
		String nameStr = parser.getAttributeValue(null, "name");
		if (nameStr != null) {
			projectName = nameStr;
			projectNameText.setText(projectName);
		}

		String timeStr = parser.getAttributeValue(null, "duration");
		if (timeStr != null) {
			long duration = Long.parseLong(timeStr);
			totalTimeText.setText(String.format("%02d:%02d:%02d.%02d",
					duration / 3600000, (duration % 3600000) / 60000,
					(duration % 60000) / 1000, (duration % 1000) / 10));
		}

		// skipTag consumes a whole nested element, so the first END_TAG reached here belongs to
		// project_info itself. Text events are passed over.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				ClipUtils.skipTag(parser);
			}
		}
		parser.require(XmlPullParser.END_TAG, null, "project_info");
	}

	/**
	 * Each attribute is copied only when present, so missing ones keep whatever uploadInfo already
	 * held. The state and error-code attributes go through Integer.parseInt and throw on
	 * non-numeric text. The parser finishes on the upload_info end tag.
	 */
	public void parseUploadInfo(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "upload_info");
		String tempStr;

		tempStr = parser.getAttributeValue(null, "youku_code_ok");
		if (tempStr != null) {
			uploadInfo.youkuCodeOk = tempStr;
		}
		tempStr = parser.getAttributeValue(null, "youku_code_last");
		if (tempStr != null) {
			uploadInfo.youkuCodeLast = tempStr;
		}
		tempStr = parser.getAttributeValue(null, "youku_state");
		if (tempStr != null) {
			uploadInfo.youkuState = Integer.parseInt(tempStr);
		}
		tempStr = parser.getAttributeValue(null, "youku_errorcode");
		if (tempStr != null) {
			uploadInfo.youkuErrorCode = Integer.parseInt(tempStr);
		}
		tempStr = parser.getAttributeValue(null, "youku_thumb");
		if (tempStr != null) {
			uploadInfo.youkuThumb = tempStr;
		}

		tempStr = parser.getAttributeValue(null, "tudou_code_ok");
		if (tempStr != null) {
			uploadInfo.tudouCodeOk = tempStr;
		}
		tempStr = parser.getAttributeValue(null, "tudou_code_last");
		if (tempStr != null) {
			uploadInfo.tudouCodeLast = tempStr;
		}
		tempStr = parser.getAttributeValue(null, "tudou_state");
		if (tempStr != null) {
			uploadInfo.tudouState = Integer.parseInt(tempStr);
		}
		tempStr = parser.getAttributeValue(null, "tudou_errorcode");
		if (tempStr != null) {
			uploadInfo.tudouErrorCode = Integer.parseInt(tempStr);
		}
		tempStr = parser.getAttributeValue(null, "tudou_thumb");
		if (tempStr != null) {
			uploadInfo.tudouThumb = tempStr;
		}

		tempStr = parser.getAttributeValue(null, "qq_path");
		if (tempStr != null) {
			uploadInfo.qqPath = tempStr;
		}
		tempStr = parser.getAttributeValue(null, "sina_path");
		if (tempStr != null) {
			uploadInfo.sinaPath = tempStr;
		}
		tempStr = parser.getAttributeValue(null, "renren_path");
		if (tempStr != null) {
			uploadInfo.renrenPath = tempStr;
		}
		tempStr = parser.getAttributeValue(null, "tencent_path");
		if (tempStr != null) {
			uploadInfo.tencentPath = tempStr;
		}
		tempStr = parser.getAttributeValue(null, "youtube_code");
		if (tempStr != null) {
			uploadInfo.youtubeCode = tempStr;
		}
		tempStr = parser.getAttributeValue(null, "youtube_state");
		if (tempStr != null) {
			uploadInfo.youtubeState = Integer.parseInt(tempStr);
		}
		tempStr = parser.getAttributeValue(null, "youtube_errorcode");
		if (tempStr != null) {
			uploadInfo.youtubeErrorCode = Integer.parseInt(tempStr);
		}
		tempStr = parser.getAttributeValue(null, "youtube_thumb");
		if (tempStr != null) {
			uploadInfo.youtubeThumb = tempStr;
		}

		tempStr = parser.getAttributeValue(null, "facebook_path");
		if (tempStr != null) {
			uploadInfo.facebookPath = tempStr;
		}

		tempStr = parser.getAttributeValue(null, "linkedin_path");
		if (tempStr != null) {
			uploadInfo.linkedinPath = tempStr;
		}

		tempStr = parser.getAttributeValue(null, "twitter_path");
		if (tempStr != null) {
			uploadInfo.twitterPath = tempStr;
		}

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				ClipUtils.skipTag(parser);
			}
		}
		parser.require(XmlPullParser.END_TAG, null, "upload_info");
	}

	/**
	 * The name is appended to AppPaths.projectsDir with no separator, and a null name becomes the
	 * text "null". Any exception, including a NumberFormatException from a numeric attribute, ends
	 * the load, and the error is logged and shown to the user. Elements read before the failure
	 * stay applied. Unknown elements are
	 * skipped.
	 */
	public void loadProject(String path) {
		FileInputStream stream = null;
		path = AppPaths.projectsDir + path;
		XmlPullParser parser;

		try {
			stream = new FileInputStream(path);
			parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(stream, null);
			// nextTag moves past the prolog and whitespace to the root element, which must be
			// qditor.
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "qditor");

			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					String tagname = parser.getName();
					if (tagname.equals("project_info")) {
						parseProjectInfo(parser);
					} else if (tagname.equals("upload_info")) {
						parseUploadInfo(parser);
					} else if (tagname.equals("project_setting")) {
						// Playback is stopped before the new project settings are applied.
						QditorApplication.player.stop();
						ClipUtils.projectSetting.readXml(null, parser, false);
						ClipUtils.projectSetting.apply();
					} else if (tagname.equals("timeline")) {
						// The timeline is emptied before reading, so loaded clips replace any old
						// ones. The timeline is then handed to the player.
						QditorApplication.timeline.reset(true);
						QditorApplication.timeline.readXml(null, parser, false);

						ClipUtils.projectSetting.changed = false;
						QditorApplication.player.setTimeline(QditorApplication.timeline);
					} else {
						ClipUtils.skipTag(parser);
					}
				}
			}
			parser.require(XmlPullParser.END_TAG, null, "qditor");
			// Setting stream to null after the explicit close stops the finally block from closing
			// it a second time.
			parser = null;
			stream.close();
			stream = null;

			return;
		} catch (Exception ex) {
			Logger.log("PlayerActivity", "loadProject error: " + ex);
			Toast.makeText(this, "Unable to load project", Toast.LENGTH_LONG).show();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Posts message 54 with no arguments once the base class has handled completion.
	 */
	@Override
	public void onPlaybackComplete() {
		super.onPlaybackComplete();

		Message msg = handler.obtainMessage();
		msg.what = 54;
		handler.sendMessage(msg);
	}
	
	/**
	 * On success, it records the new export path and, when the project path is known, writes it
	 * back through QditorActivity.updateExportFile. Message 55 is posted whether or not the export
	 * worked.
	 */
	@Override
	public void onExportFinished(boolean ok, boolean movie, String path) {
		super.onExportFinished(ok, movie, path);
		if (ok) {
			exportFile = path;
			if (projectPath != null) {
				QditorActivity.updateExportFile(projectPath, exportFile);
			}
		}
		
		Message msg = handler.obtainMessage();
		msg.what = 55;
		handler.sendMessage(msg);
	}
	
	/**
	 * Always returns 0. If no media is open, it takes the stopped path. Otherwise it posts message
	 * 1 while playing or 2 when not, then resets the bar's duration and position from the player.
	 */
	@Override
	public int onPlaybackState(int state, int currentState) {
		super.onPlaybackState(state, currentState);
		if (QditorApplication.player.isOpened() == false) {
			onPlaybackStopped(0, 0);
			return 0;
		}
		boolean isPlaying = QditorApplication.player.isPlaying();
		int position = (int)QditorApplication.player.getPosition();		
		int duration = (int)QditorApplication.player.getDuration();
		Message msg = handler.obtainMessage();
		if (isPlaying) {
			msg.what = 1;
		} else {
			msg.what = 2;
		}
		handler.sendMessage(msg);
		updateProgress(duration);
		playSeekBar.setPosition(position);
		return 0;
	}

	/**
	 * Both parameters are ignored. The bar goes back to 0, and updateProgress posts message 4 with
	 * 0.
	 */
	public int onPlaybackStopped(int p0, int p1) {
		// Reset the progress to zero
		playSeekBar.setProgress(0);
		updateProgress(0);
		
		return 0;
	}

	/**
	 * Slides both menus out if the bottom one is shown, or in otherwise. Only the show branch
	 * raises the layouts and resets idleTicks.
	 */
	public void toggleMenu() {
		if (menuLayout.isShown()) {
			menuLayout.startAnimation(AnimationUtils.loadAnimation(
							PlayerActivity.this, R.anim.slide_out_bottom));
			menuLayout.setVisibility(View.INVISIBLE);
			topMenu.startAnimation(AnimationUtils.loadAnimation(
					PlayerActivity.this, R.anim.slide_out_up));
			topMenu.setVisibility(View.INVISIBLE);
		} else {
			menuLayout.startAnimation(AnimationUtils.loadAnimation(
					PlayerActivity.this, R.anim.slide_in_bottom));
			menuLayout.setVisibility(View.VISIBLE);
			menuLayout.bringToFront();
			menuLayout.invalidate();

			topMenu.startAnimation(AnimationUtils.loadAnimation(
					PlayerActivity.this, R.anim.slide_in_up));
			topMenu.setVisibility(View.VISIBLE);
			topMenu.bringToFront();
			topMenu.invalidate();
			idleTicks = 0;
		}
	}

	/**
	 * Opens the title dialog with the name currently displayed, not with the projectName field.
	 */
	public void showTitleDialog() {
		new TitleDialog(this,
				false, 
				projectNameText.getText().toString(), 
				new TitleDialogListener(this)).show();
	}

	

	/**
	 * Detaches the listener and screen before stopping, so the stop and the timeline reset no
	 * longer report back to this activity. It then clears the static active flag and appContext.
	 */
	public void releasePlayer() {
		QditorApplication.player.setListener(null);
		QditorApplication.player.setScreen((CPlayerScreen) null);
		QditorApplication.player.stop();
		QditorApplication.timeline.reset(true);
	    active = false;
	    QditorActivity.appContext = null;
	}

	@Override
	public CPlayerScreen getPlayerScreen() {
		return playerScreen;
	}

	/**
	 * Posts message 35 with no arguments.
	 */
	public void sendRefreshMessage() {
		Message msg = handler.obtainMessage();
		msg.what = 35;
		handler.sendMessage(msg);
	}

	/**
	 * Kept so the animation can be stopped when sound becomes disabled.
	 */
	AnimationDrawable soundAnimation;
	/**
	 * When sound is on, it sets the animated background and, if it is not already running,
	 * schedules SoundAnimationRunnable 500 ms later. When sound is off, it stops any running
	 * animation and shows the disabled drawable.
	 */
	public void updateSoundButton() {
		if (soundEnabled) {
			soundButton.setBackgroundResource(R.anim.btn_sound_anim);
			soundAnimation = (AnimationDrawable)soundButton.getBackground();
			if (!soundAnimation.isRunning())
				soundButton.postDelayed(new SoundAnimationRunnable(this), 500);
		} else {
			if(soundAnimation != null && soundAnimation.isRunning())
				soundAnimation.stop();
			soundButton.setBackgroundResource(R.drawable.btn_sound_disable);
		}
	}

	/**
	 * The native texture is released before the default back handling finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		QditorActivity.nativeReleaseTexture();
		super.onBackPressed();
	}

	/**
	 * True from onCreate until releasePlayer runs.
	 */
	public static boolean active = false;
	/**
	 * A recreated instance, one with saved state, finishes at once instead of rebuilding. In a
	 * fresh start, the project loads only after initPlayer, then the player seeks to 0 and full
	 * screen turns on. The volume observer watches Settings.System and its descendants.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			finish();
		} else {
			setContentView(R.layout.activity_player);
			QditorActivity.appContext = this;
			QditorActivity.defaultSizeIndex = 1;
			active = true;
			initPlayer();
			projectPath = getIntent().getStringExtra("projectName");
			loadProject(projectPath);
			QditorApplication.player.seekTo(0);
			toggleFullScreen();
			volumeObserver = new VolumeObserver(this,new Handler());
			volumeObserver.bind(this,true);
			getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true,
					volumeObserver);						
		}
	}

	/**
	 * The observer is unregistered only if onCreate got far enough to create it.
	 */
	@Override
	protected void onDestroy() {
		releasePlayer();
		if(volumeObserver != null) {
			getContentResolver().unregisterContentObserver(volumeObserver);
			volumeObserver = null;
		}
		super.onDestroy();
	}

	/**
	 * During an export, playback is left running. Otherwise the player is paused after the base
	 * pause.
	 */
	@Override
	protected void onPause() {
		if(CPlayer.isExporting() == true)
			super.onPause();
		else {
			super.onPause();
			QditorApplication.player.pause();
		}		
	}

	/**
	 * Reads the temp file path that onSaveInstanceState stored. onResume acts on it.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		stateSavePath = savedInstanceState.getString("StateSavePath");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Only currenttime from project_info is read, and it goes into player.savedPosition. A
	 * RestorePositionThread is started for each project_info element. Any exception is swallowed,
	 * and the finally block clears stateSavePath, so each saved state is tried once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// load state
		if (stateSavePath.isEmpty() == false) {
			// loadstate
			FileInputStream stream = null;
			XmlPullParser parser;
			try {
				stream = new FileInputStream(stateSavePath);
				parser = Xml.newPullParser();
				parser.setFeature(
						XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				parser.setInput(stream, null);
				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, "qditor");

				while (parser.next() != XmlPullParser.END_TAG) {
					if (parser.getEventType() == XmlPullParser.START_TAG) {
						String tagname = parser.getName();
						if (tagname.equals("project_info")) {
							parser.require(XmlPullParser.START_TAG, null, "project_info");
							parser.getAttributeValue(null, "version");
							String timeStr = parser.getAttributeValue(null, "currenttime");
							if (timeStr != null) {
								QditorApplication.player.savedPosition = (int) Long.parseLong(timeStr);
							}
							new RestorePositionThread(this).start();
							
							while (parser.next() != XmlPullParser.END_TAG) {
								if (parser.getEventType() == XmlPullParser.START_TAG) {
									ClipUtils.skipTag(parser);
								}
							}
							parser.require(XmlPullParser.END_TAG, null, "project_info");
						} else {
							ClipUtils.skipTag(parser);
						}
					}
				}
				parser.require(XmlPullParser.END_TAG, null,"qditor");
				parser = null;
				stream.close();
				stream = null;
			} catch (Exception ex) {
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception ex) {
					}
				}
				stateSavePath = "";
			}
		} 
	} 

	/**
	 * Writes tempDir/savestate.tmp as a qditor root holding one project_info with version,
	 * duration, platform and currenttime, taken from the player's current duration and position.
	 * The bundle stores the path on success and "" on any failure.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		String path = AppPaths.tempDir + "/savestate.tmp";
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(path);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(stream, "UTF-8");
			serializer.startDocument(null, Boolean.valueOf(true));
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			serializer.startTag(null, "qditor");              
			serializer.startTag(null, "project_info");
			serializer.attribute(null, "version", "1.0");
			serializer.attribute(null, "duration", String.valueOf(QditorApplication.player.getDuration()));
			serializer.attribute(null, "platform", "android");
			serializer.attribute(null, "currenttime", String.valueOf(QditorApplication.player.getPosition()));
			serializer.endTag(null, "project_info");	
			serializer.endTag(null, "qditor");
			serializer.endDocument();                
			serializer.flush();
			stream.close();
			stream = null;

			// Stored only after the file has been flushed and closed without error.
			outState.putString("StateSavePath" , AppPaths.tempDir + "/savestate.tmp");

		} catch (Exception ex) {
			outState.putString("StateSavePath" , "");
		} finally {
			// Close the stream
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception ex) {
					// This close runs only when an earlier step failed, so the path stays empty
					// here as well.
					outState.putString("StateSavePath" , "");
				}
			}
		}

		super.onSaveInstanceState(outState);
	}

}
