/*
 * Runs the full-screen preview of one saved project on the shared QditorApplication.cPlayer.
 * onCreate must call initPlayer before loadProject, because loading writes into the views that
 * initPlayer finds and starts playback on the player that initPlayer configured. Player callbacks
 * (reset, onStateChanged, toTimelinePosition, toPixelPosition) and volume changes do not touch
 * most views directly. Instead they post numbered messages to the PlayerHandler that createHandler
 * installs, and a PlayerTickerThread is started next to it. onDestroy undoes the player
 * registration, and releasePlayer clears the static isActivityRunning flag that onCreate set.
 */
package com.cysaza.qditorproluno.ui.activities;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysaza.qditorproluno.AnimRes;
import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.model.UploadInfo;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.manager.NativeInterface;
import com.cysaza.qditorproluno.manager.ProjectXmlManager;
import com.cysaza.qditorproluno.manager.VolumeListener;
import com.cysaza.qditorproluno.manager.VolumeObserver;
import com.cysaza.qditorproluno.player.CPlayer;
import com.cysaza.qditorproluno.player.PlayerCallback;
import com.cysaza.qditorproluno.ui.dialogs.ProjectNameDialog;
import com.cysaza.qditorproluno.ui.dialogs.ShareVideoDialog;
import com.cysaza.qditorproluno.ui.views.CPlayerScreen;
import com.cysaza.qditorproluno.ui.widgets.MySeekBar;

import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Receives volume changes as a VolumeListener and playback events as the PlayerCallback registered
 * on the shared player.
 */
public class PlayerActivity extends WakeLockActivity implements
		VolumeListener, PlayerCallback {

	CPlayerScreen playerScreen;

	private TextView totalTimeView;
	private TextView curTimeView;
	TextView projectNameView;
	View menuLayout;
	private View topMenuView;

	private ImageButton saveButton;
	private ImageButton exitButton;
	private ImageView maxMinIconView;
	ImageView playButtonView;
	private ImageView soundIconView;

	private MySeekBar seekPlayBar;
	private MySeekBar seekSoundBar;// volume

	private PlayerTickerThread progressThread;

	/**
	 * True from onCreate until releasePlayer, so other code can tell whether a player screen is
	 * open.
	 */
	public static boolean isActivityRunning = false;


	public String projectName = "";
	String exportFileName = "";
	/**
	 * Holds the intent extra "projectName". It is appended to StorageUtil.projectDir to form the
	 * file path, and it stays null if the extra is missing.
	 */
	String projectPath = null;

	AudioManager audioManager = null;
	AnimationDrawable soundAnimation = null;
	public Boolean soundEnabled = true;

	private int screenHeight;
	private int playerScreenHeight;

	private boolean fullScreen = false;
	/**
	 * Set back to 0 each time the menu is shown.
	 */
	int menuHideCounter = 0;

	public Handler handler;
	public boolean seekInProgress = false;
	
	UploadInfo uploadInfo = new UploadInfo();

	/**
	 * Shifting right and then left by two clears the two low bits, which rounds a non-negative
	 * value down to a multiple of 4; for example, 1149 becomes 1148.
	 */
	private int alignDown4(int x) {
		return x >> 2 << 2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A recreated instance closes itself instead of rebuilding its player state from the
		// bundle.
		if (savedInstanceState != null) {
			// do not restore from a saved state
			finish();
		} else {
			setContentView(Layouts.activity_player);

			// Only sets the default style; setupScreenSize reads QditorData.actionStyle, not this
			// field.
			QditorData.defaultActionStyle = 1; // set default style

			PlayerActivity.isActivityRunning = true;
			// Must come before loadProject: parseProjectInfo writes to projectNameView and
			// totalTimeView, and the timeline branch calls startPlayback on the player prepared
			// here.
			initPlayer();

			projectPath = getIntent().getStringExtra("projectName");

			loadProject(projectPath);

			QditorApplication.cPlayer.seekTo(0);

			// fullScreen starts false, so this call enters native full-screen mode 1 and replaces
			// the max icon set in initPlayer with the min icon.
			toggleFullScreen();

			// monitor volume
			settingsObserver = new VolumeObserver(this, new Handler());
			settingsObserver.setListener(this);
			// Watches all of Settings.System, descendants included, so volume changes made
			// elsewhere reach onVolumeChanged; onDestroy unregisters it.
			getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
		}
	}

	/**
	 * Seeks only when the loaded timeline has a positive duration. If the player is ready, it is
	 * then stopped and the calling thread sleeps for 10 ms.
	 */
	final void seekPlayback(int newTickCount) {
		if (QditorApplication.cPlayer.getDuration() > 0)
			QditorApplication.cPlayer.seekTo(newTickCount);
		if (QditorApplication.cPlayer.isReady()) {
			QditorApplication.cPlayer.stop();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void initPlayer() {
		Logger.logWarning("PlayerActivity", "PlayerActivity::init s");

		Point sz = new Point();
		getWindowManager().getDefaultDisplay().getSize(sz);

		screenHeight = sz.y;

		// Takes 640/800 of the display height, multiplying before dividing to keep integer
		// precision; for example, a height of 1080 gives 864.
		playerScreenHeight = 640 * screenHeight / 800;

		seekInProgress = false;

		// Needs screenHeight and playerScreenHeight from the lines above, and must run before
		// setupOutputFormat, which reads the preview size it writes.
		setupScreenSize();

		QditorApplication.cPlayer.stopAll();
		QditorApplication.cPlayer.setupOutputFormat(AppConfig.previewWidth, AppConfig.previewHeight);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Sound counts as enabled whenever the music stream volume is above zero.
		soundEnabled = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;

		setupPlayerScreen();
		setupTimeViews();
		setupSeekBars();
		setupButtons();

		// local thread
		createHandler();

		// Hands the display width and height to RenderUtil's static fields.
		RenderUtil.lastSize = sz.x;
		RenderUtil.tempScale = sz.y;

		maxMinIconView.setImageResource(DrawableRes.btn_player_max);

		// The listener is registered only after createHandler, because every callback calls
		// handler.obtainMessage and would fail on a null handler.
		QditorApplication.cPlayer.setListener(this);
		progressThread = new PlayerTickerThread(this);
		progressThread.start();

		Logger.logWarning("PlayerActivity", "PlayerActivity::init e");
	}

	private void setupScreenSize() {
		// render size
		AppConfig.previewWidth = 640;

		// With playerScreenHeight 864 and screenHeight 1080, the 4:3 branch gives exportWidth
		// alignDown4(1149) = 1148 and previewHeight 640*3/4 = 480.
		if (QditorData.actionStyle == 0) { // 4:3
			AppConfig.exportWidth = alignDown4((int) (playerScreenHeight * 1.33));
			AppConfig.exportHeight = playerScreenHeight;

			AppConfig.screenWidth = alignDown4((int) (screenHeight * 1.33));
			AppConfig.screenHeight = screenHeight;

			AppConfig.previewHeight = (int) (AppConfig.previewWidth * 3.0F / 4.0F);
		} else if (QditorData.actionStyle == 1) { // 3:2
			AppConfig.exportWidth = alignDown4((int) (playerScreenHeight * 1.5));
			AppConfig.exportHeight = playerScreenHeight;

			AppConfig.screenWidth = alignDown4((int) (screenHeight * 1.5));
			AppConfig.screenHeight = screenHeight;

			AppConfig.previewHeight = (int) (AppConfig.previewWidth * 2.0F / 3.0F);
		} else { // 16:9
			AppConfig.exportWidth = alignDown4((int) (playerScreenHeight * 1.77));
			AppConfig.exportHeight = playerScreenHeight;

			AppConfig.screenWidth = alignDown4((int) (screenHeight * 1.77));
			AppConfig.screenHeight = screenHeight;

			AppConfig.previewHeight = (int) (AppConfig.previewWidth * 9.0F / 16.0F);
		}

		// Passes the preview size just chosen to the native renderer, in screen mode 1.
		NativeInterface.nativeSetPlayerScreenMode(1, AppConfig.previewWidth,
				AppConfig.previewHeight);
	}

	private void createHandler() {
		handler = new PlayerHandler(this);
	}

	private void setupSeekBars() {
		//
		// setup video play slide bar
		//
		seekPlayBar = (MySeekBar) findViewById(ViewIds.seekPlayBar);
		seekPlayBar.setDrawables(DrawableRes.seekbar_selectedprogress,
				DrawableRes.seekbar_selectedprogress_back,
				DrawableRes.seekbar_thumb);
		// The playback bar uses a fixed range of 0 to 1000, separate from the time that
		// setTotalTime receives.
		seekPlayBar.setMax(1000);
		seekPlayBar.setProgress(0);
		seekPlayBar.setOnSeekBarChangeListener(new PlayerSeekBarListener(this));

		//
		// setup sound slide bar
		//
		int curVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		seekSoundBar = (MySeekBar) findViewById(ViewIds.seekSound);
		seekSoundBar.setDrawables(DrawableRes.seekbar_selectedprogress,
				DrawableRes.seekbar_selectedprogress_back,
				DrawableRes.seekbar_small_thumb);
		// The volume bar's range is the music stream's own index range, so onVolumeChanged can set
		// its progress from a volume index directly.
		seekSoundBar.setMax(maxVolume);
		seekSoundBar.setProgress(curVolume);
		seekSoundBar
				.setOnSeekBarChangeListener(new PlayerVolumeSeekListener(this));
	}

	/**
	 * when press menu button on the screen
	 */
	final void showMenu() {
		// Unlike toggleMenu, this shows both menus at once, with no slide animation.
		menuLayout.setVisibility(View.VISIBLE);
		menuLayout.bringToFront();
		menuLayout.invalidate();

		topMenuView.setVisibility(View.VISIBLE);
		topMenuView.bringToFront();
		topMenuView.invalidate();

		menuHideCounter = 0;
	}

	private void setupPlayerScreen() {
		playerScreen = (CPlayerScreen) findViewById(ViewIds.playerscreen);

		playerScreen.setPlayer(QditorApplication.cPlayer);
		playerScreen.setRenderData(new PlayerRenderInitCallback(this));

		topMenuView = findViewById(ViewIds.playertopmenu);

		menuLayout = findViewById(ViewIds.playermenulinearlayout);
		// Taps on the event view, which covers the video area, go to PlayerControlClickListener.
		findViewById(ViewIds.eventview).setOnClickListener(
				new PlayerControlClickListener(this));
	}

	private void setupTimeViews() {
		curTimeView = (TextView) findViewById(ViewIds.txtcurtime);
		curTimeView.setText("00:00.00");

		totalTimeView = (TextView) findViewById(ViewIds.txttotaltime);
		totalTimeView.setText("00:00.00");

		// file name
		projectNameView = (TextView) findViewById(ViewIds.txtProjectName);
		// Placeholder text that parseProjectInfo replaces when the project file has a name
		// attribute.
		projectNameView.setText("My Story");
	}

	private void setupButtons() {
		//
		// save button
		//
		saveButton = (ImageButton) findViewById(ViewIds.imgBtnSave);
		saveButton.setOnClickListener(new PlayerSaveClickListener(this));

		//
		// exit button
		//
		exitButton = (ImageButton) findViewById(ViewIds.imgBtnExit);
		exitButton.setOnClickListener(new PlayerExitClickListener(this));

		//
		// max min button
		//
		maxMinIconView = (ImageView) findViewById(ViewIds.imgbtnMaxMin);
		findViewById(ViewIds.imgbtnMaxMinLayout).setOnClickListener(
				new PlayerRefreshClickListener(this));

		//
		// play button
		//
		playButtonView = (ImageView) findViewById(ViewIds.imgbtnPlay);
		findViewById(ViewIds.imgbtnPlayLayout).setOnClickListener(
				new PlayerPlayPauseListener(this));

		//
		// forward button
		//
		findViewById(ViewIds.imgbtnForwardLayout).setOnClickListener(
				new PlayerForwardClickListener(this));

		//
		// backward button
		//
		findViewById(ViewIds.imgbtnBackwardLayout).setOnClickListener(
				new PlayerRewindClickListener(this));

		soundIconView = (ImageView) findViewById(ViewIds.imgbtnSnd);
	}

	/**
	 * Passes the export file name from parseProjectInfo or onStateChanged and the uploadInfo
	 * filled by parseUploadInfo; the final argument is passed as 2.
	 */
	final void showExportDialog() {
		ShareVideoDialog shareDlg = new ShareVideoDialog(this,
				projectPath, exportFileName, uploadInfo,
				2);
		shareDlg.show();
	}

	/**
	 * Does nothing unless full screen is active. The busy indicator is hidden if the player is not
	 * ready, just as when entering full screen.
	 */
	private void exitFullScreen() {
		if (fullScreen) {
			NativeInterface.nativeSetFullScreenMode(0);
			if (!QditorApplication.cPlayer.isReady())
				CPlayer.hideBusy();
			fullScreen = false;
			maxMinIconView.setImageResource(DrawableRes.btn_player_max);
		}
	}

	/**
	 * The icon always shows the opposite action: max while windowed, min while full screen.
	 */
	final void toggleFullScreen() {
		if (fullScreen) {
			exitFullScreen();
		} else {
			NativeInterface.nativeSetFullScreenMode(1);
			if (!QditorApplication.cPlayer.isReady())
				CPlayer.hideBusy();
			fullScreen = true;
			maxMinIconView.setImageResource(DrawableRes.btn_player_min);
		}
	}

	/**
	 * Reverses initPlayer's attachment to the shared player and is called from onDestroy.
	 */
	private void releasePlayer() {
		QditorApplication.cPlayer.setListener(null);
		QditorApplication.cPlayer.setScreen(null);
		QditorApplication.cPlayer.stopAll();
		QditorApplication.dataManager.updateTracks(true);
		PlayerActivity.isActivityRunning = false;
	}

	@Override
	public void reset() {
		Message msg = handler.obtainMessage();
		msg.what = 61;
		handler.sendMessage(msg);
	}

	@Override
	public void onVolumeChanged(int i) {
		seekSoundBar.setProgress(i);
		seekSoundBar.invalidate();
		soundEnabled = i > 0;
		sendRefreshMessage();
	}

	/** Update current time text **/
	public void updateCurTime(long time) {
		// Time is in milliseconds, and hours are shown only when they are non-zero. For example,
		// 3725000 becomes "01:02:05" and 125000 becomes "02:05".
		if (time / 3600000 > 0)
			curTimeView.setText(String.format("%02d:%02d:%02d", time / 3600000,
					time % 3600000 / 60000, time % 60000 / 1000));
		else
			curTimeView.setText(String.format("%02d:%02d", time % 3600000
					/ 60000, time % 60000 / 1000));
	}

	/** Update total time text **/
	public void updateTotalTime(long time) {
		// Uses the same format as updateCurTime, without the hundredths that parseProjectInfo
		// shows.
		if (time / 3600000 > 0)
			totalTimeView.setText(String.format("%02d:%02d:%02d", time / 3600000,
					time % 3600000 / 60000, time % 60000 / 1000));
		else
			totalTimeView.setText(String.format("%02d:%02d", time % 3600000
					/ 60000, time % 60000 / 1000));
	}

	/** Load project xml file **/
	public void loadProject(String projectname) {
		FileInputStream fis = null;
		// projectname is appended with no separator, so projectDir must end with one. A null name
		// yields a path ending in "null" that fails to open.
		String path = StorageUtil.projectDir + projectname;
		try {
			fis = new FileInputStream(path);
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(fis, null);
			parser.nextTag();
			// A root element other than qditor throws, and the catch below logs the error and
			// shows a toast.
			parser.require(XmlPullParser.START_TAG, null, "qditor");
			// Each handler consumes its whole element, so the first END_TAG seen at this level is
			// the root's own end.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}

				String name = parser.getName();

				if (name.equals("project_info")) {
					parseProjectInfo(parser);
				} else if (name.equals("upload_info")) {
					parseUploadInfo(parser);
				} else if (name.equals("project_setting")) {
					// All playback is stopped before the project settings are synced and the logo
					// reloaded.
					QditorApplication.cPlayer.stopAll();
					RenderUtil.project.syncProjectSetting(this, null,
							parser, false);
					RenderUtil.project.reloadLogo(this);
				} else if (name.equals("timeline")) {
					// Tracks are updated before the timeline is read from the XML, and playback
					// starts only after it is loaded.
					QditorApplication.dataManager.updateTracks(true);
					QditorApplication.dataManager.serializeTimeline(null,
							parser, false);
					RenderUtil.project.logoChanged = false;
					QditorApplication.cPlayer.startPlayback(QditorApplication.dataManager);
				} else {
					// Unknown elements are skipped whole, children included.
					RenderUtil.skipElement(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, null, "qditor");
		} catch (Exception e) {
			// On any failure, elements applied before the error stay applied; loading stops, the
			// user sees a toast and the stream is closed.
			Logger.logWarning("PlayerActivity", "loadProject error: " + path + " " + e);
			Toast.makeText(this, "Could not load project", Toast.LENGTH_LONG).show();
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e1) {
				}
			}
			return;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** Parse project_info xml tag **/
	public void parseProjectInfo(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "project_info");

		String version = parser.getAttributeValue(null, "version");

		// A missing exportfile attribute becomes an empty string rather than null.
		exportFileName = parser.getAttributeValue(null, "exportfile");
		if (exportFileName == null) {
			exportFileName = "";
		}

		String name = parser.getAttributeValue(null, "name");
		if (name != null) {
			projectName = name;
			projectNameView.setText(projectName);
		}

		String tmp = parser.getAttributeValue(null, "duration");
		if (tmp != null) {
			// A non-numeric duration throws NumberFormatException, which loadProject catches. As a
			// worked example, 3725430 becomes "01:02:05.43".
			long duration = Long.parseLong(tmp);
			totalTimeView.setText(String.format("%02d:%02d:%02d.%02d",
					duration / 3600000, duration % 3600000 / 60000,
					duration % 60000 / 1000, duration % 1000 / 10));
		}

		// Nested elements are ignored, and the method returns positioned on project_info's end
		// tag.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			RenderUtil.skipElement(parser);
		}
		parser.require(XmlPullParser.END_TAG, null, "project_info");
	}
	
	/** Parse upload_info xml tag **/
	public void parseUploadInfo(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "upload_info");
		
		String value;
		
		// get upload info of youku
		value = parser.getAttributeValue(null, "youku_code_ok");
		// Each attribute overwrites the matching uploadInfo default only when it is present.
		if (value != null)
			uploadInfo.youkuCodeOk = value;
		
		value = parser.getAttributeValue(null, "youku_code_last");
		if (value != null)
			uploadInfo.youkuCodeLast = value;
		
		value = parser.getAttributeValue(null, "youku_state");
		if (value != null)
			uploadInfo.youkuState = Integer.parseInt(value);
		
		value = parser.getAttributeValue(null, "youku_errorcode");
		if (value != null)
			uploadInfo.youkuErrorCode = Integer.parseInt(value);
		
		// get upload info of tudou
		value = parser.getAttributeValue(null, "tudou_code_ok");
		if (value != null)
			uploadInfo.tudouCodeOk = value;
		
		value = parser.getAttributeValue(null, "tudou_code_last");
		if (value != null)
			uploadInfo.tudouCodeLast = value;
		
		value = parser.getAttributeValue(null, "tudou_state");
		if (value != null)
			uploadInfo.tudouState = Integer.parseInt(value);
		
		value = parser.getAttributeValue(null, "tudou_errorcode");
		if (value != null)
			uploadInfo.tudouErrorCode = Integer.parseInt(value);
		
		// get upload path of qq weibo
		value = parser.getAttributeValue(null, "qq_path");
		if (value != null)
			uploadInfo.qqPath = value;
		
		// get upload path of sina weibo
		value = parser.getAttributeValue(null, "sina_path");
		if (value != null)
			uploadInfo.sinaPath = value;
		
		// get upload path of renren
		value = parser.getAttributeValue(null, "renren_path");
		if (value != null)
			uploadInfo.renrenPath = value;
		
		// get upload path of tencent weibo
		value = parser.getAttributeValue(null, "tencent_path");
		if (value != null)
			uploadInfo.tencentPath = value;
		
		// get upload info of youtube
		value = parser.getAttributeValue(null, "youtube_code");
		if (value != null)
			uploadInfo.youtubeCode = value;

		value = parser.getAttributeValue(null, "youtube_state");
		if (value != null)
			uploadInfo.youtubeState = Integer.parseInt(value);

		value = parser.getAttributeValue(null, "youtube_errorcode");
		if (value != null)
			uploadInfo.youtubeErrorCode = Integer.parseInt(value);
		
		// Get upload path of Facebook, LinkedIn, Twitter, Google+.
		value = parser.getAttributeValue(null, "facebook_path");
		if (value != null)
			uploadInfo.facebookPath = value;
		
		value = parser.getAttributeValue(null, "linkedin_path");
		if (value != null)
			uploadInfo.linkedinPath = value;
		
		value = parser.getAttributeValue(null, "twitter_path");
		if (value != null)
			uploadInfo.twitterPath = value;
		
		value = parser.getAttributeValue(null, "gplus_path");
		if (value != null)
			uploadInfo.gplusPath = value;

		// Child elements are skipped, leaving the parser on upload_info's end tag as the caller's
		// loop expects.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			RenderUtil.skipElement(parser);
		}
		parser.require(XmlPullParser.END_TAG, null, "upload_info");
	}

	private void updateProgress(int i) {
		// Zero resets the playback progress; the value becomes the bar's total time and is also
		// posted as message 4.
		if (i == 0)
			seekPlayBar.setProgress(0);
		seekPlayBar.setTotalTime(i);
		Message msg = handler.obtainMessage();
		msg.what = 4;
		msg.arg1 = i;
		handler.sendMessage(msg);
	}

	@Override
	public void onStateChanged(boolean opened, boolean dirty, String filename) {

		if (opened) {
			// When opened, the reported file becomes the export file and is written back into the
			// project XML whenever projectPath is known; message 62 is posted in every case.
			exportFileName = filename;
			if (projectPath != null) {
				ProjectXmlManager.setExportFile(projectPath, exportFileName);
			}
		}

		Message msg = handler.obtainMessage();
		msg.what = 62;
		handler.sendMessage(msg);
	}

	@Override
	public int toTimelinePosition(int xPos, int yPos) {
		// The x and y arguments are not read, and the result is always 0. Before initialization,
		// both the bar and its total time are reset to zero.
		if (!QditorApplication.cPlayer.isInitialized()) {
			seekPlayBar.setProgress(0);
			updateProgress(0);
		} else {
			boolean ready = QditorApplication.cPlayer.isReady();
			// The tick and duration are narrowed from long to int before reaching the bar.
			int cur = (int) QditorApplication.cPlayer.getCurrentTick();
			int duration = (int) QditorApplication.cPlayer.getDuration();
			Message msg = handler.obtainMessage();
			if (ready) {
				// Message 1 means the player is ready and message 2 means it is not. The duration
				// is passed on as the bar's total time.
				msg.what = 1;
			} else {
				msg.what = 2;
			}
			handler.sendMessage(msg);
			updateProgress(duration);
			seekPlayBar.setTimelinePosition(cur);
		}
		return 0;
	}

	@Override
	public CPlayerScreen getScreen() {
		return this.playerScreen;
	}

	@Override
	public int toPixelPosition(int timePosition, int threadInstance) {
		// Posts message 3 with the current tick in arg1, or 0 before initialization, and always
		// returns 0.
		if (!QditorApplication.cPlayer.isInitialized())
		{
			seekPlayBar.setProgress(0);
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.arg1 = 0;
			handler.sendMessage(msg);
		} else {
			int cur = (int) QditorApplication.cPlayer.getCurrentTick();
			seekPlayBar.setTimelinePosition(cur);
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.arg1 = cur;
			handler.sendMessage(msg);
		}

		return 0;
	}

	public void hideMenu() {
		// Animates both menus out, but only when the bottom menu is currently shown.
		if (menuLayout.isShown()) {
			Animation slideOut = AnimationUtils.loadAnimation(this,
					AnimRes.slide_out_bottom);
			menuLayout.startAnimation(slideOut);
			menuLayout.setVisibility(View.INVISIBLE);

			slideOut = AnimationUtils.loadAnimation(this,
					AnimRes.slide_out_up);
			topMenuView.startAnimation(slideOut);
			topMenuView.setVisibility(View.INVISIBLE);
		}
	}

	public void toggleMenu() {
		// Uses the same visibility test as hideMenu. Showing the menus brings them to the front
		// and resets menuHideCounter.
		if (menuLayout.isShown()) {
			Animation slideOut = AnimationUtils.loadAnimation(this,
					AnimRes.slide_out_bottom);
			menuLayout.startAnimation(slideOut);
			menuLayout.setVisibility(View.INVISIBLE);

			slideOut = AnimationUtils.loadAnimation(this,
					AnimRes.slide_out_up);
			topMenuView.startAnimation(slideOut);
			topMenuView.setVisibility(View.INVISIBLE);
		} else {
			Animation slideIn = AnimationUtils.loadAnimation(this,
					AnimRes.slide_in_bottom);
			menuLayout.startAnimation(slideIn);
			menuLayout.setVisibility(View.VISIBLE);
			menuLayout.bringToFront();
			menuLayout.invalidate();

			slideIn = AnimationUtils.loadAnimation(this,
					AnimRes.slide_in_up);
			topMenuView.startAnimation(slideIn);
			topMenuView.setVisibility(View.VISIBLE);
			topMenuView.bringToFront();
			topMenuView.invalidate();

			menuHideCounter = 0;
		}
	}

	public void showTitleDialog() {
		// The rename dialog starts with the label's current text and reports back through
		// PlayerRenameListener.
		ProjectNameDialog dialog = new ProjectNameDialog(this,
				false,
				projectNameView.getText().toString(), new PlayerRenameListener(
						this));
		dialog.show();
	}

    public VolumeObserver settingsObserver;

    @Override
    protected void onPause() {
        // During an export the player keeps running; otherwise playback stops when the activity
        // pauses.
        if (CPlayer.isExporting()) {
            super.onPause();
        } else {
            super.onPause();
            QditorApplication.cPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player before unregistering the volume observer.
        releasePlayer();
        if (settingsObserver != null)
        {
            getContentResolver().unregisterContentObserver(settingsObserver);
            settingsObserver = null;
        }
        super.onDestroy();
    }

	public void sendRefreshMessage()
	{
		Message msg = handler.obtainMessage();
		// Code 35 asks the handler to refresh the controls; onVolumeChanged uses it.
		msg.what = 35;
		handler.sendMessage(msg);
	}

	public void updateSoundIcon()
	{
		// The cast requires btn_sound_anim to be an animation drawable. If it is not already
		// running, starting it is delayed by 500 ms through PlayerStartRunnable.
		if (soundEnabled)
		{
			soundIconView.setImageResource(AnimRes.btn_sound_anim);
			soundAnimation = (AnimationDrawable) soundIconView.getDrawable();

			if (!soundAnimation.isRunning())
				soundIconView.postDelayed(new PlayerStartRunnable(this), 500);
		}
		else
		{
			// soundAnimation is null until sound has been enabled once, hence the null check.
			if (soundAnimation != null && soundAnimation.isRunning())
			{
				soundAnimation.stop();
			}
			soundIconView.setImageResource(DrawableRes.btn_sound_disable_off);
		}
	}

	@Override
	public void onBackPressed() {
        // The native texture is released before the default back handling.
        NativeInterface.nativeReleaseTexture();
		super.onBackPressed();
	}

}
