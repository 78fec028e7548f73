/*
 * Runs the main editing screen. It sizes the player, subtitle, resource-grid and timeline areas
 * from the display size, wires each toolbar, tab and drag target to a listener object, and shows
 * effect libraries from AppSettings through grid adapters and image lists. Player callbacks,
 * export events and helper threads report back by posting numbered messages to uiHandler instead
 * of updating views themselves. Project state lives in shared statics such as
 * QditorApplication.timeline and player, CTimelineCtrl.instance, AppSettings and the Logger sizes,
 * so onCreate sets frame and clip sizes before initPlayerUi builds any view. On rotation the
 * layout is inflated again and the same init steps run against the unchanged timeline;
 * cleanupProject tears everything down when the activity is destroyed.
 */
package com.cysaza.bianjixingmobile.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysaza.bianjixingmobile.QditorActivity;
import com.cysaza.bianjixingmobile.QditorApplication;
import com.cysaza.bianjixingmobile.R;
import com.cysaza.bianjixingmobile.common.AppPaths;
import com.cysaza.bianjixingmobile.common.AppSettings;
import com.cysaza.bianjixingmobile.common.BitmapUtils;
import com.cysaza.bianjixingmobile.common.ClipUtils;
import com.cysaza.bianjixingmobile.common.ExportState;
import com.cysaza.bianjixingmobile.common.Logger;
import com.cysaza.bianjixingmobile.common.StartupManager;
import com.cysaza.bianjixingmobile.common.UploadInfo;
import com.cysaza.bianjixingmobile.effect.clips.ActionEffectClip;
import com.cysaza.bianjixingmobile.effect.clips.EffectClip;
import com.cysaza.bianjixingmobile.effect.clips.FrameEffectClip;
import com.cysaza.bianjixingmobile.effect.clips.ImageAniEffectClip;
import com.cysaza.bianjixingmobile.effect.clips.ImageBaseEffectClip;
import com.cysaza.bianjixingmobile.effect.clips.ImageEffectClip;
import com.cysaza.bianjixingmobile.effect.clips.ImageFilterEffectClip;
import com.cysaza.bianjixingmobile.effect.clips.MediaEffect;
import com.cysaza.bianjixingmobile.effect.clips.StickerEffect;
import com.cysaza.bianjixingmobile.effect.clips.StickerEffectClip;
import com.cysaza.bianjixingmobile.effect.clips.SubtitleEffectClip;
import com.cysaza.bianjixingmobile.effect.clips.TextEffectClip;
import com.cysaza.bianjixingmobile.effect.clips.TrackEffect;
import com.cysaza.bianjixingmobile.effect.clips.VideoEffect;
import com.cysaza.bianjixingmobile.efs.EfsDownloadRecord;
import com.cysaza.bianjixingmobile.efs.EfsFileInfo;
import com.cysaza.bianjixingmobile.player.CPlayer;
import com.cysaza.bianjixingmobile.ui.adapters.EffectGridAdapter;
import com.cysaza.bianjixingmobile.ui.adapters.SettingsObserver;
import com.cysaza.bianjixingmobile.ui.adapters.TitleGridAdapter;
import com.cysaza.bianjixingmobile.ui.dialogs.ConfirmDialog;
import com.cysaza.bianjixingmobile.ui.dialogs.ExportDialog;
import com.cysaza.bianjixingmobile.ui.dialogs.ProjectInfoDialog;
import com.cysaza.bianjixingmobile.ui.dialogs.SaveProjectDialog;
import com.cysaza.bianjixingmobile.ui.dialogs.VideoImportDialog;
import com.cysaza.bianjixingmobile.ui.views.CPlayerScreen;
import com.cysaza.bianjixingmobile.ui.views.CTimelineCtrl;
import com.cysaza.bianjixingmobile.ui.views.ClipView;
import com.cysaza.bianjixingmobile.ui.views.CustomButton;
import com.cysaza.bianjixingmobile.ui.views.ImageListLayout;
import com.cysaza.bianjixingmobile.ui.views.MySeekBar;
import com.cysaza.bianjixingmobile.ui.views.PlayScreenBackground;
import com.cysaza.bianjixingmobile.ui.views.QditorRenderer;
import com.cysaza.bianjixingmobile.ui.views.StrokeTextView;
import com.cysaza.bianjixingmobile.ui.views.TimelineScrollView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QditorMainActivity extends BaseActivity
{
	/**
	 * Downloads queued by addPendingFile. The list stays null until onCreate creates it, so
	 * records added before that are dropped.
	 */
	static List<EfsDownloadRecord> pendingFiles;
	/**
	 * Activity that last ran initPlayerUi. Static code such as nativeOnFromBuffer and
	 * refreshTimelineViews reaches the screen through it, and cleanupProject sets it back to null.
	 */
	public static QditorMainActivity instance = null;
	/**
	 * Set to true at the start of every configuration change. Cleared in onCreate, or in the
	 * requestCode 4 branch of onActivityResult once the player binding is rebuilt.
	 */
	public static boolean orientationChanging = false;
	/**
	 * Counts tutorial toasts in memory for this process only. showTutorialToast shows at most
	 * three per process, while the count stored in preferences caps the lifetime total at twenty.
	 */
	private static int toastShowCount = 0;
	public GridView effectGrid;
	public SettingsObserver settingsObserver;
	public PlayScreenBackground playScreenBackground;
	private CustomButton videoButton, photoButton, audioButton;
	private LinearLayout transLayout, imageLayout;
	private CustomButton imageAniButton, imageBaseButton, imageFrameButton, imageFilterButton;
	private LinearLayout textLayout;
	private CustomButton textStickerButton, textDialogButton, textBaseButton, textNewsButton, textTitleButton;
	private LinearLayout titleLayout;
	private CustomButton titleOpeningButton, titleEndingButton;
	TabSelector tabSelector;
	private LinearLayout mediaTabLayout, audioTabLayout, gridLayout;
	Button hideResourceButton;
	Button showResourceButton;
	RelativeLayout resourceGrid;
	public Timer autoHideTimer;
	public FrameLayout screenArea;
	public FrameLayout subtitleArea;
	public LinearLayout timelineArea;
	private CustomButton saveMiniButton, undoMiniButton, settingButton, displayButton, cameraButton;
	String lastTitle;
	private CustomButton mediaTabButton, transTabButton, imageTabButton, stringTabButton, titleTabButton;
	private LinearLayout mediaLayout;
	ImageButton dragPlayButton, dragRemoveButton;
	/**
	 * Pixel size of one grid cell. initPlayerArea computes it and every adapter and list copies it
	 * when created, so initPlayerArea must run before initAdapters.
	 */
	private int cellWidth;
	private int cellHeight;
	/**
	 * Uri that getPathFromIntent queries when a camera result arrives with no intent data.
	 */
	Uri cameraUri;
	Drawable playIcon;
	Drawable pauseIcon;
	CTimelineCtrl timelineCtrl;
	public int playerMode;
	public CPlayerScreen playerScreen;
	public MySeekBar playSeekBar;
	public Button playButton;
	public TextView fpsText;
	public Handler uiHandler;
	public String projectName = "";
	/**
	 * Path of the last exported video. It is read from project_info when a project loads and
	 * replaced after each successful export.
	 */
	String exportPath = "";
	/**
	 * Four non-editable sample clips filled by initSampleClips: a sample photo, two transition
	 * images and a sample image. cleanupProject releases each one and then sets the array itself
	 * to null.
	 */
	public TrackEffect[] sampleClips = new TrackEffect[4];
	public TrackEffect sampleMusic = new TrackEffect();
	/**
	 * Name passed in the intent when an existing project is opened. It stays null for a new
	 * project, and onExportComplete then records the export against no project.
	 */
	String projectFile = null;
	private AudioManager audioManager = null;
	public Timer toastTimer = null;
	public Boolean playbackEnabled = true, fullscreenMode = false;
	public int titleMargin = 21;
	public int titleOffset = -4;
	public int screenOffset = 0;
	public int timeOffset = 0;
	public int screenHeight = 575;
	public int timelineHeight = 48;
	public float currentScale = 0.0f;
	public float currentX = 0.0f;
	public float maxScale = 100.0f;
	public StrokeTextView curTimeText = null;
	public StrokeTextView totalTimeText = null;
	public Thread loadMovieThread = null;
	/**
	 * Each stop flag is a handshake. The stop method sets it to true and spins until the worker
	 * thread sets it back to false, so a worker that never clears its flag leaves the stop call
	 * waiting forever.
	 */
	public volatile boolean loadMovieStop = false;
	public Thread loadImageThread = null;
	public volatile boolean loadImageStop = false;
	public Thread loadAudioThread = null;
	public volatile boolean loadAudioStop = false;
	/**
	 * Fallback path handed to getPathFromIntent for camera results when the content query yields
	 * nothing.
	 */
	String cameraFilePath = "";
	/**
	 * Records whether effectGrid currently holds a TitleGridAdapter. refreshTabs picks its cast
	 * from this flag, so every path that calls setAdapter must keep it in step.
	 */
	private boolean useTitleAdapter = false;
	public ImageListLayout videoList = null, audioList = null;
	public EffectGridAdapter photoAdapter = null;
	public EffectGridAdapter transitionAdapter = null;
	public EffectGridAdapter imageAniAdapter = null;
	public EffectGridAdapter imageBaseAdapter = null;
	public EffectGridAdapter imageFrameAdapter = null;
	public EffectGridAdapter imageFilterAdapter = null;
	public EffectGridAdapter textStickerAdapter = null;
	public EffectGridAdapter textDialogAdapter = null;
	public TitleGridAdapter textBaseAdapter = null;
	public EffectGridAdapter textNewsAdapter = null;
	public TitleGridAdapter textTitleAdapter = null;
	public TitleGridAdapter titleOpeningAdapter = null;
	public TitleGridAdapter titleEndingAdapter = null;
	UploadInfo exportInfo = new UploadInfo();
	public int lastScrollX = 0;
	public ExportDialog exportDialog = null;
	/**
	 * Export dialog state. initPlayerUi creates it and onConfigurationChanged copies into it, so
	 * an open export survives a rotation.
	 */
	public ExportState exportSettings = null;
	/**
	 * Set when a rotation closed an open export dialog, so onOrientationReady opens a new one from
	 * exportSettings.
	 */
	public boolean wasExporting = false;
	/**
	 * Visibility of the resource grid captured just before a rotation and restored after the
	 * layout is rebuilt.
	 */
	public boolean resourceWasVisible = false;
	/**
	 * When true, initPlayerArea keeps the current playerScreen, and onConfigurationChanged and
	 * onOrientationReady skip the player reset and native setup. The requestCode 4 branch of
	 * onActivityResult redoes that setup and clears the flag.
	 */
	public boolean playerRecreated = false;
	boolean isPortrait = false;
	private BroadcastReceiver downloadReceiver = null;
	/**
	 * Starting row count for the grids. initPlayerArea replaces it with the number of cell rows
	 * needed to cover the player height, rounded up.
	 */
	private int gridRows = 5;
	/**
	 * Set by showTrashBar to whether the play-screen panel was visible when a drag began.
	 */
	boolean titleWasVisible = false;

	/**
	 * Builds the whole editing UI in a fixed order. Display metrics and the timeline offset come
	 * first, then the player area, which computes cellWidth, cellHeight and gridRows. Then come
	 * the timeline, sample clips and uiHandler, then the buttons and the adapters that depend on
	 * those sizes. Tabs come last, because initTabs calls refreshTabs, which needs the adapters
	 * and resource grid. startSampleThread runs at the very end, after initSampleClips has filled
	 * the sample slots.
	 */
	private void initPlayerUi()
	{
		Logger.debug(tag, "init s");

		playerRecreated = false;
		exportSettings = new ExportState();

		autoHideTimer = null;

		Point screenSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(screenSize);

		// Rescales a height given for an 800-pixel-high display to this screen. For example, 48 on
		// a 1600-pixel-high screen becomes (int)(48 * 800 / 1600) = 24.
		timelineHeight = (int) (timelineHeight * 800.0f / screenSize.y);

		// The playhead sits half-way across in portrait and a third of the way across in
		// landscape. A 1080-wide portrait screen gives an offset of 540, and a 1920-wide landscape
		// screen gives 640. initTimeline uses this offset for the timeline padding and the arrow
		// marker.
		if (isPortrait)
			Logger.timelineOffset = screenSize.x / 2;
		else
			Logger.timelineOffset = screenSize.x / 3;

		instance = this;
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		QditorApplication.player.setCallback(this);

		playerMode = ClipUtils.projectSettings.options.playerMode;

		tabSelector = new TabSelector(this);

		initPlayerArea();

		initTimeline();

		initSampleClips();

		initUiHandler();

		initToolButtons();

		initAdapters();

		initResourceGrid();

		initVideoButtons();
		initImageButtons();
		initTextButtons();
		initTitleButtons();

		initPlaySeekBar();

		initTabs();

		startSampleThread();
	}

	/**
	 * Frees the native texture, clears the player's current frame and asks playerScreen to render
	 * again, so the old frame is not left on screen. It runs before a rotation resets the player
	 * and before confirmExit lets the activity close.
	 */
	private void releaseRenderer()
	{
		QditorActivity.nativeReleaseTexture();
		CPlayer.resetFrame();
		playerScreen.requestRender();
	}

	/**
	 * Sets the layout weights of the player, subtitle, sub-grid and timeline areas from the
	 * display size, and computes cellWidth, cellHeight and gridRows for the grids. Portrait
	 * example on a 1080 by 1920 display at density 3: the player height is 1080 * 3 / 4 = 810 with
	 * weight 100 * 810 / 1920 = 42.19, and the timeline weight is (1344 - 810) * 100 / 1920 =
	 * 27.81.
	 */
	private void initPlayerArea()
	{
		screenArea = (FrameLayout) findViewById(R.id.screen_area);
		timelineArea = (LinearLayout) findViewById(R.id.timeline_area);

		Point screenSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(screenSize);
		int screenWidth = screenSize.x;
		int screenHeight = screenSize.y;

		LinearLayout.LayoutParams lp;

		if (isPortrait)
		{
			lp = (LinearLayout.LayoutParams) screenArea.getLayoutParams();
			float screenMaxWidth = screenWidth;
			float screenPlayerHeight = screenMaxWidth * 3.0f / 4.0f;
			lp.weight = 100.0f * screenPlayerHeight / screenHeight;
			screenArea.setLayoutParams(lp);

			// Four columns, each losing twice the display density (truncated to int) for spacing.
			// In the example this is (1080 - 6 * 4) / 4 = 264 wide and 264 * 2 / 3 = 176 high.
			cellWidth = (int) ((screenMaxWidth - (int) (getResources().getDisplayMetrics().density * 2.0f) * 4) / 4.0f);
			cellHeight = cellWidth * 2 / 3;
			// Rounds the row count up so a partly visible last row still counts. In the example,
			// 810 / 176 leaves a remainder, so gridRows = 4 + 1 = 5.
			if ((int) screenPlayerHeight % cellHeight == 0)
				gridRows = (int) (screenPlayerHeight / cellHeight);
			else
				gridRows = (int) (screenPlayerHeight / cellHeight) + 1;

			lp = (LinearLayout.LayoutParams) timelineArea.getLayoutParams();
			lp.weight = (screenHeight * 70 / 100 - screenPlayerHeight) * 100.0f / screenHeight;
			timelineArea.setLayoutParams(lp);
		}
		else
		{
			lp = (LinearLayout.LayoutParams) screenArea.getLayoutParams();
			// Landscape example on 1920 by 1080 at density 3. screenMaxHeight uses integer math,
			// 1920 * 4 / 6 = 1280, and the 16:9 player height is 9 * 1280 / 16 = 720, giving a
			// weight of 720 * 60 / 1080 = 40.
			float screenMaxHeight = screenWidth * 4 / 6;
			float screenPlayerHeight = 9.0f * screenMaxHeight / 16.0f;
			lp.weight = screenPlayerHeight * 60.0f / screenHeight;
			screenArea.setLayoutParams(lp);

			subtitleArea = (FrameLayout) findViewById(R.id.subtitle_area);
			lp = (LinearLayout.LayoutParams) subtitleArea.getLayoutParams();
			// The subtitle strip is a sixth of the display height, 180 in the example, giving
			// weight 180 * 40 / 720 = 10. The sub-grid gets (720 - 180) * 40 / 720 = 30, and the
			// two weights always add up to 40.
			float titleHeight = screenHeight / 6.0f;
			lp.weight = titleHeight * 40.0f / screenPlayerHeight;
			subtitleArea.setLayoutParams(lp);

			// Five columns: (1280 - 6 * 5) / 5 = 250 wide and 166 high. The grid covers three
			// quarters of the player height, 540, and 540 / 166 rounds up to 4 rows.
			cellWidth = (int) ((screenMaxHeight - (int) (getResources().getDisplayMetrics().density * 2.0f) * 5) / 5.0f);
			cellHeight = cellWidth * 2 / 3;
			int gridH = (int) (screenPlayerHeight * 3.0f / 4.0f);
			if (gridH % cellHeight == 0)
				gridRows = gridH / cellHeight;
			else
				gridRows = gridH / cellHeight + 1;

			RelativeLayout subGrid = (RelativeLayout) findViewById(R.id.resource_grid_sub);
			lp = (LinearLayout.LayoutParams) subGrid.getLayoutParams();
			lp.weight = (screenPlayerHeight - titleHeight) * 40.0f / screenPlayerHeight;
			subGrid.setLayoutParams(lp);

			lp = (LinearLayout.LayoutParams) timelineArea.getLayoutParams();
			// The timeline gets the remaining height, (1080 - 720) * 60 / 1080 = 20 in the
			// example.
			lp.weight = (screenHeight - screenPlayerHeight) * 60.0f / screenHeight;
			timelineArea.setLayoutParams(lp);
		}
		// When the player was recreated, the existing playerScreen binding is kept. Otherwise the
		// view from the newly inflated layout is bound to the shared player with the frame size
		// set in onCreate.
		if (!playerRecreated)
		{
			playerScreen = (CPlayerScreen) findViewById(R.id.playerscreen);
			playerScreen.setEditText((EditText) findViewById(R.id.txtEditClip));
			playerScreen.setPlayer(QditorApplication.player);
			playerScreen.setFrameSize(Logger.frameWidth, Logger.frameHeight);
			playerScreen.setActivity(this);
		}
		showResourceButton = (Button) findViewById(R.id.btnShowResource);
		showResourceButton.setOnClickListener(new ShowResourceClickListener(this));
	}

	private void initUiHandler()
	{
		lastTitle = "";
		uiHandler = new MainUiHandler(this);
	}

	/**
	 * Shows the project details: the project file, the last export path and the upload state read
	 * by parseUploadInfo.
	 */
	final void showProjectDialog()
	{
		new ProjectInfoDialog(this, projectFile, exportPath, exportInfo).show();
	}

	/**
	 * Publishes the scroll view through the static CTimelineCtrl.scrollView, which
	 * onConfigurationChanged reads to save the scroll time. Both sides of the timeline are padded
	 * by Logger.timelineOffset, so at scroll 0 the start of the content lines up with the 2-pixel
	 * arrow marker placed at that same x.
	 */
	private void initTimeline()
	{
		CTimelineCtrl.scrollView = (TimelineScrollView) findViewById(R.id.tlScrollView);
		timelineCtrl = (CTimelineCtrl) findViewById(R.id.timelineCtrl);

		timelineCtrl.setPadding(Logger.timelineOffset, 0, Logger.timelineOffset, 0);
		timelineCtrl.initLayout();

		ImageView arrowImg = (ImageView) findViewById(R.id.arrowImg);
		AbsoluteLayout.LayoutParams alp = new AbsoluteLayout.LayoutParams(2, AbsoluteLayout.LayoutParams.MATCH_PARENT, Logger.timelineOffset, 0);
		arrowImg.setLayoutParams(alp);
	}

	private void initToolButtons()
	{
		saveMiniButton = (CustomButton) findViewById(R.id.imgBtnSaveMini);
		saveMiniButton.setOnClickListener(new SaveMiniClickListener(this));
		undoMiniButton = (CustomButton) findViewById(R.id.imgBtnUndoMini);
		undoMiniButton.setOnClickListener(new UndoMiniClickListener(this));
		settingButton = (CustomButton) findViewById(R.id.imgBtnSetting);
		settingButton.setOnClickListener(new SettingClickListener(this));
		displayButton = (CustomButton) findViewById(R.id.imgBtnDisplay);
		displayButton.setOnClickListener(new DisplayClickListener(this));
		cameraButton = (CustomButton) findViewById(R.id.imgBtnCamera);
		cameraButton.setOnClickListener(new CameraClickListener(this));
	}

	/**
	 * Two counters gate the hint: toastShowCount in memory and "toast_show_cnt" in shared
	 * preferences. The toast shows only while the stored count is below 20 and this process has
	 * called the method fewer than four times, and each shown toast adds one to the stored count.
	 * The in-memory count rises on every call, even when nothing is shown.
	 */
	final void showTutorialToast()
	{
		toastShowCount++;
		SharedPreferences target = getSharedPreferences("toast_show_cnt", 0);
		int shownCount = target.getInt("toast_show_cnt", 0);
		if (shownCount < 20 && toastShowCount < 4)
		{
			Toast.makeText(this, getString(R.string.msg_tutorial2_txt2), Toast.LENGTH_LONG).show();
			SharedPreferences.Editor editor = target.edit();
			editor.putInt("toast_show_cnt", shownCount + 1);
			editor.commit();
		}
	}

	/**
	 * Each media button gets both a click and a long-click listener, unlike the effect buttons set
	 * up after it.
	 */
	private void initVideoButtons()
	{
		videoButton = (CustomButton) findViewById(R.id.imgBtnVideo);
		videoButton.setOnClickListener(new VideoButtonClickListener(this));
		videoButton.setOnLongClickListener(new VideoButtonLongClickListener(this));
		photoButton = (CustomButton) findViewById(R.id.imgBtnPhoto);
		photoButton.setOnClickListener(new PhotoButtonClickListener(this));
		photoButton.setOnLongClickListener(new PhotoButtonLongClickListener(this));
		audioButton = (CustomButton) findViewById(R.id.imgBtnAudio);
		audioButton.setOnClickListener(new AudioButtonClickListener(this));
		audioButton.setOnLongClickListener(new AudioButtonLongClickListener(this));
	}

	private void initImageButtons()
	{
		imageBaseButton = (CustomButton) findViewById(R.id.imgBtnImageBase);
		imageBaseButton.setOnClickListener(new ImageBaseClickListener(this));
		imageFrameButton = (CustomButton) findViewById(R.id.imgBtnImageFrame);
		imageFrameButton.setOnClickListener(new ImageFrameClickListener(this));
		imageAniButton = (CustomButton) findViewById(R.id.imgBtnImageAni);
		imageAniButton.setOnClickListener(new ImageAniClickListener(this));
		imageFilterButton = (CustomButton) findViewById(R.id.imgBtnImageFilter);
		imageFilterButton.setOnClickListener(new ImageFilterClickListener(this));
	}

	private void initTextButtons()
	{
		textBaseButton = (CustomButton) findViewById(R.id.imgBtnTextBase);
		textBaseButton.setOnClickListener(new TextBaseClickListener(this));
		textTitleButton = (CustomButton) findViewById(R.id.imgBtnTextTitle);
		textTitleButton.setOnClickListener(new TextTitleClickListener(this));
		textNewsButton = (CustomButton) findViewById(R.id.imgBtnTextNews);
		textNewsButton.setOnClickListener(new TextNewsClickListener(this));
		textDialogButton = (CustomButton) findViewById(R.id.imgBtnTextDialog);
		textDialogButton.setOnClickListener(new TextDialogClickListener(this));
		textStickerButton = (CustomButton) findViewById(R.id.imgBtnTextSticker);
		textStickerButton.setOnClickListener(new TextStickerClickListener(this));

		// Text sub-tab 0 is the default case in updateTextTab, so its button starts out selected.
		textBaseButton.setSelected(true);
	}

	private void initTitleButtons()
	{
		titleOpeningButton = (CustomButton) findViewById(R.id.imgBtnTitleOpening);
		titleOpeningButton.setOnClickListener(new TitleOpeningClickListener(this));
		titleEndingButton = (CustomButton) findViewById(R.id.imgBtnTitleEnding);
		titleEndingButton.setOnClickListener(new TitleEndingClickListener(this));
	}

	/**
	 * Creates one adapter or list for each resource panel. The first number is the category and
	 * the second the library type, which createEffectAdapter or createTitleAdapter maps to an
	 * AppSettings list. It must run after initPlayerArea, because every adapter copies cellWidth,
	 * cellHeight and gridRows. The opening and ending title adapters pass -1, so they get no
	 * background resource.
	 */
	private void initAdapters()
	{
		Point screenSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(screenSize);
		int screenWidth = screenSize.x;

		if (screenSize.y > screenWidth)
		{
		}
		videoList = createMediaList(isPortrait);
		audioList = createAudioList(isPortrait);
		photoAdapter = createEffectAdapter(0, 12, isPortrait, R.drawable.default_pictures);
		transitionAdapter = createEffectAdapter(1, 31, isPortrait, R.drawable.default_effects);
		imageBaseAdapter = createEffectAdapter(2, 41, isPortrait, R.drawable.default_effects);
		imageFrameAdapter = createEffectAdapter(2, 42, isPortrait, R.drawable.default_effects);
		imageAniAdapter = createEffectAdapter(2, 43, isPortrait, R.drawable.default_effects);
		imageFilterAdapter = createEffectAdapter(2, 45, isPortrait, R.drawable.default_effects);
		textBaseAdapter = createTitleAdapter(3, 51, isPortrait, R.drawable.default_effects, R.drawable.effect_default_bg);
		textTitleAdapter = createTitleAdapter(3, 52, isPortrait, R.drawable.default_effects, R.drawable.effect_default_bg);
		textNewsAdapter = createEffectAdapter(3, 53, isPortrait, R.drawable.default_effects);
		textDialogAdapter = createEffectAdapter(3, 54, isPortrait, R.drawable.default_effects);
		textStickerAdapter = createEffectAdapter(3, 55, isPortrait, R.drawable.default_effects);
		titleOpeningAdapter = createTitleAdapter(3, 21, isPortrait, R.drawable.default_effects, -1);
		titleEndingAdapter = createTitleAdapter(3, 22, isPortrait, R.drawable.default_effects, -1);
	}

	private void initResourceGrid()
	{
		resourceGrid = (RelativeLayout) findViewById(R.id.resource_grid);
		resourceGrid.setVisibility(View.VISIBLE);
		hideResourceButton = (Button) findViewById(R.id.btnHideResource);
		hideResourceButton.setOnClickListener(new HideResourceClickListener(this));
		effectGrid = (GridView) findViewById(R.id.effectGrid);
		// These column counts match the 4 and 5 columns given to the adapters and image lists.
		if (isPortrait)
			effectGrid.setNumColumns(4);
		else
			effectGrid.setNumColumns(5);

		effectGrid.setCacheColorHint(0);// 设置背景色为透明色
		effectGrid.setBackgroundColor(0);
		effectGrid.setDrawingCacheEnabled(false);

		mediaTabLayout = (LinearLayout) findViewById(R.id.layoutfilemediatab);
		audioTabLayout = (LinearLayout) findViewById(R.id.layoutfileaudiotab);
		gridLayout = (LinearLayout) findViewById(R.id.layoutgridview);
		// The video list panel starts visible and the other two hidden; refreshTabs sets all three
		// again when the tabs are built.
		mediaTabLayout.setVisibility(View.VISIBLE);
		audioTabLayout.setVisibility(View.INVISIBLE);
		gridLayout.setVisibility(View.INVISIBLE);

		// Drop targets for dragged clips, handled by DragPlayListener and DragRemoveListener.
		dragPlayButton = (ImageButton) findViewById(R.id.imgDragPlay);
		dragPlayButton.setOnDragListener(new DragPlayListener(this));
		dragRemoveButton = (ImageButton) findViewById(R.id.imgDragRemove);
		dragRemoveButton.setOnDragListener(new DragRemoveListener(this));
	}

	private void initTabs()
	{
		mediaTabButton = (CustomButton) findViewById(R.id.imgTabMedia);
		transTabButton = (CustomButton) findViewById(R.id.imgTabTrans);
		imageTabButton = (CustomButton) findViewById(R.id.imgTabImage);
		stringTabButton = (CustomButton) findViewById(R.id.imgTabString);
		titleTabButton = (CustomButton) findViewById(R.id.imgTabTitle);

		mediaLayout = (LinearLayout) findViewById(R.id.media_layout);
		transLayout = (LinearLayout) findViewById(R.id.trans_layout);
		imageLayout = (LinearLayout) findViewById(R.id.image_layout);
		textLayout = (LinearLayout) findViewById(R.id.text_layout);
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);

		TabClickListener ocl = new TabClickListener(this);
		mediaTabButton.setOnClickListener(ocl);
		transTabButton.setOnClickListener(ocl);
		imageTabButton.setOnClickListener(ocl);
		stringTabButton.setOnClickListener(ocl);
		titleTabButton.setOnClickListener(ocl);

		refreshTabs();
	}

	/**
	 * Hides every tab panel, deselects every tab button and releases the bitmaps of whatever
	 * adapter effectGrid holds. It then shows the panel for tabSelector.getMainTab(): 1
	 * transitions, 2 image effects, 3 text effects, 4 titles, and any other value the media tab.
	 * Sub-tab choice is left to the update methods, which load bitmaps for the adapter they
	 * install.
	 */
	final void refreshTabs()
	{
		mediaTabButton.setSelected(false);
		transTabButton.setSelected(false);
		imageTabButton.setSelected(false);
		stringTabButton.setSelected(false);
		titleTabButton.setSelected(false);

		mediaLayout.setVisibility(View.INVISIBLE);
		transLayout.setVisibility(View.INVISIBLE);
		imageLayout.setVisibility(View.INVISIBLE);
		textLayout.setVisibility(View.INVISIBLE);
		titleLayout.setVisibility(View.INVISIBLE);

		mediaTabLayout.setVisibility(View.INVISIBLE);
		audioTabLayout.setVisibility(View.INVISIBLE);
		gridLayout.setVisibility(View.INVISIBLE);

		// The cast is chosen by useTitleAdapter, so the flag must describe the adapter currently
		// on effectGrid; a mismatch throws ClassCastException.
		if (useTitleAdapter)
		{
			TitleGridAdapter listAdapter = (TitleGridAdapter) effectGrid.getAdapter();
			if (listAdapter != null)
				listAdapter.releaseBitmaps();
		}
		else
		{
			EffectGridAdapter gridAdapter = (EffectGridAdapter) effectGrid.getAdapter();
			if (gridAdapter != null)
				gridAdapter.releaseBitmaps();
		}
		switch (tabSelector.getMainTab())
		{
		case 1:
			transTabButton.setSelected(true);
			transLayout.setVisibility(View.VISIBLE);
			gridLayout.setVisibility(View.VISIBLE);
			transitionAdapter.loadBitmaps();
			effectGrid.setAdapter(transitionAdapter);
			useTitleAdapter = false;
			break;
		case 2:
			imageTabButton.setSelected(true);
			imageLayout.setVisibility(View.VISIBLE);
			gridLayout.setVisibility(View.VISIBLE);
			updateImageTab();
			useTitleAdapter = false;
			break;
		case 3:
			stringTabButton.setSelected(true);
			textLayout.setVisibility(View.VISIBLE);
			gridLayout.setVisibility(View.VISIBLE);
			updateTextTab();
			// updateTextTab sets useTitleAdapter itself, because text sub-tabs mix both adapter
			// types; updateTitleTab always sets it to true.
			break;
		case 4:
			titleTabButton.setSelected(true);
			titleLayout.setVisibility(View.VISIBLE);
			gridLayout.setVisibility(View.VISIBLE);
			updateTitleTab();
			break;
		default:
			mediaTabButton.setSelected(true);
			mediaLayout.setVisibility(View.VISIBLE);
			updateMediaTab();
			break;
		}
	}

	/**
	 * Sub-tab 0 (the default) shows the video list, 1 the photo grid and 2 the audio list. Photo
	 * bitmaps are released here and not reloaded by this method. It ends by showing the resource
	 * grid, which also pauses playback.
	 */
	final void updateMediaTab()
	{
		videoButton.setSelected(false);
		photoButton.setSelected(false);
		audioButton.setSelected(false);

		mediaTabLayout.setVisibility(View.INVISIBLE);
		audioTabLayout.setVisibility(View.INVISIBLE);
		gridLayout.setVisibility(View.INVISIBLE);

		photoAdapter.releaseBitmaps();

		switch (tabSelector.getSubTab(0))
		{
		case 1:
			photoButton.setSelected(true);
			gridLayout.setVisibility(View.VISIBLE);
			effectGrid.setAdapter(photoAdapter);
			useTitleAdapter = false;
			break;
		case 2:
			// Video and audio use their own ImageListLayout panels rather than effectGrid, so in
			// these cases useTitleAdapter keeps its previous value.
			audioTabLayout.setVisibility(View.VISIBLE);
			audioButton.setSelected(true);
			break;
		default:
			mediaTabLayout.setVisibility(View.VISIBLE);
			videoButton.setSelected(true);
			break;
		}
		showResourceGrid();
	}

	/**
	 * Releases the bitmaps of all four image adapters and loads only the selected one, so at most
	 * one of the four holds bitmaps at a time. Sub-tab 1 is filter, 2 animation, 3 frame, and any
	 * other value the base effects.
	 */
	final void updateImageTab()
	{
		imageBaseButton.setSelected(false);
		imageFrameButton.setSelected(false);
		imageAniButton.setSelected(false);
		imageFilterButton.setSelected(false);

		imageBaseAdapter.releaseBitmaps();
		imageFrameAdapter.releaseBitmaps();
		imageAniAdapter.releaseBitmaps();
		imageFilterAdapter.releaseBitmaps();
		switch (tabSelector.getSubTab(2))
		{
		case 1:
			imageFilterButton.setSelected(true);
			imageFilterAdapter.loadBitmaps();
			effectGrid.setAdapter(imageFilterAdapter);
			break;
		case 2:
			imageAniButton.setSelected(true);
			imageAniAdapter.loadBitmaps();
			effectGrid.setAdapter(imageAniAdapter);
			break;
		case 3:
			imageFrameButton.setSelected(true);
			imageFrameAdapter.loadBitmaps();
			effectGrid.setAdapter(imageFrameAdapter);
			break;
		default:
			imageBaseButton.setSelected(true);
			imageBaseAdapter.loadBitmaps();
			effectGrid.setAdapter(imageBaseAdapter);
			break;
		}
		showResourceGrid();
	}

	/**
	 * Uses the same release-all, load-one pattern over the five text adapters. Sub-tab 1 is title,
	 * 2 news, 3 dialog, 4 sticker, and any other value base. Base and title are TitleGridAdapters
	 * and the rest EffectGridAdapters, which is why every case sets useTitleAdapter.
	 */
	final void updateTextTab()
	{
		textBaseButton.setSelected(false);
		textTitleButton.setSelected(false);
		textNewsButton.setSelected(false);
		textDialogButton.setSelected(false);
		textStickerButton.setSelected(false);

		textBaseAdapter.releaseBitmaps();
		textTitleAdapter.releaseBitmaps();
		textNewsAdapter.releaseBitmaps();
		textDialogAdapter.releaseBitmaps();
		textStickerAdapter.releaseBitmaps();
		switch (tabSelector.getSubTab(3))
		{
		case 1:
			textTitleButton.setSelected(true);
			textTitleAdapter.loadBitmaps();
			effectGrid.setAdapter(textTitleAdapter);
			useTitleAdapter = true;
			break;
		case 2:
			textNewsButton.setSelected(true);
			textNewsAdapter.loadBitmaps();
			effectGrid.setAdapter(textNewsAdapter);
			useTitleAdapter = false;
			break;
		case 3:
			textDialogButton.setSelected(true);
			textDialogAdapter.loadBitmaps();
			effectGrid.setAdapter(textDialogAdapter);
			useTitleAdapter = false;
			break;
		case 4:
			textStickerButton.setSelected(true);
			textStickerAdapter.loadBitmaps();
			effectGrid.setAdapter(textStickerAdapter);
			useTitleAdapter = false;
			break;
		default:
			textBaseButton.setSelected(true);
			textBaseAdapter.loadBitmaps();
			effectGrid.setAdapter(textBaseAdapter);
			useTitleAdapter = true;
			break;
		}
		showResourceGrid();
	}

	/**
	 * Sub-tab 1 shows ending titles and any other value opening titles; both are
	 * TitleGridAdapters.
	 */
	final void updateTitleTab()
	{
		titleOpeningButton.setSelected(false);
		titleEndingButton.setSelected(false);

		titleOpeningAdapter.releaseBitmaps();
		titleEndingAdapter.releaseBitmaps();
		switch (tabSelector.getSubTab(4))
		{
		case 1:
			titleEndingButton.setSelected(true);
			titleEndingAdapter.loadBitmaps();
			effectGrid.setAdapter(titleEndingAdapter);
			useTitleAdapter = true;
			break;
		default:
			titleOpeningButton.setSelected(true);
			titleOpeningAdapter.loadBitmaps();
			effectGrid.setAdapter(titleOpeningAdapter);
			useTitleAdapter = true;
			break;
		}
		showResourceGrid();
	}

	/**
	 * The seek bar runs from 0 to 1000; onPlayerProgress and onPlayerStateChanged move it with
	 * player positions through setPlayPosition. The music stream is unmuted each time these
	 * controls are built.
	 */
	private void initPlaySeekBar()
	{
		playSeekBar = (MySeekBar) findViewById(R.id.seekPlayBar);
		playSeekBar.setDrawables(R.drawable.seekbar_selectedprogress, R.drawable.seekbar_selectedprogress_back, R.drawable.seekbar_thumb);
		playSeekBar.setMax(1000);
		playSeekBar.setProgress(0);
		playSeekBar.setOnSeekBarChangeListener(new PlaySeekBarChangeListener(this));
		playButton = (Button) findViewById(R.id.btnPlay);
		playButton.setOnClickListener(new PlayButtonClickListener(this));
		playScreenBackground = (PlayScreenBackground) findViewById(R.id.playscreenbackground);

		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

		fpsText = (TextView) findViewById(R.id.txtFps);
		fpsText.setBackgroundColor(Color.argb(0, 0, 0, 0));
		fpsText.setTextColor(Color.rgb(255, 255, 255));

		curTimeText = (StrokeTextView) findViewById(R.id.curTimeTxt);
		totalTimeText = (StrokeTextView) findViewById(R.id.totalTimeTxt);
	}

	/**
	 * Returns false only when Build.MODEL, lower-cased, starts with the checked prefix. Using
	 * Locale.US keeps the lower-casing independent of the device language.
	 */
	final boolean isNotLgDevice()
	{
		String currentDeviceModel = Build.MODEL.toLowerCase(Locale.US);
		return !currentDeviceModel.startsWith("lg-");
	}

	/**
	 * Notifies only the adapter shown under the text (3) and title (4) main tabs. For any other
	 * tab, or an unknown sub-tab, both locals stay null and nothing is notified.
	 */
	final void refreshAdapters()
	{
		TitleGridAdapter listAdapter = null;
		EffectGridAdapter gridAdapter = null;
		int mainTabIndex = tabSelector.getMainTab();
		int subTabIndex = tabSelector.getSubTab(mainTabIndex);

		switch (mainTabIndex)
		{
		case 3:
			if (subTabIndex == 0)
				listAdapter = textBaseAdapter;
			else if (subTabIndex == 1)
				listAdapter = textTitleAdapter;
			else if (subTabIndex == 2)
				gridAdapter = textNewsAdapter;
			else if (subTabIndex == 3)
				gridAdapter = textDialogAdapter;
			else if (subTabIndex == 4)
				gridAdapter = textStickerAdapter;
			break;
		case 4:
			if (subTabIndex == 0)
				listAdapter = titleOpeningAdapter;
			else if (subTabIndex == 1)
				listAdapter = titleEndingAdapter;
			break;
		}

		if (gridAdapter != null)
			gridAdapter.notifyDataSetChanged();

		if (listAdapter != null)
			listAdapter.notifyDataSetChanged();
	}

	/**
	 * Configures an EffectGridAdapter with the current cell size and a page of gridRows rows of 4
	 * (portrait) or 5 (landscape) cells; for example 5 rows of 4 gives a page size of 20. It then
	 * points items at the AppSettings list for the library type. Because the list reference itself
	 * is assigned, later additions to that list, as in addDownloadedEffect, appear after
	 * notifyDataSetChanged. Library types without a case leave items untouched here.
	 */
	private EffectGridAdapter createEffectAdapter(int category, int libraryType, boolean isPortrait, int effectDefaultRes)
	{
		EffectGridAdapter adapter = new EffectGridAdapter(this, libraryType);
		adapter.setCategory(category);
		adapter.setLibraryType(libraryType);
		adapter.setCellWidth(cellWidth);
		adapter.setCellHeight(cellHeight);
		if (isPortrait)
		{
			adapter.setPageSize(gridRows * 4);
			adapter.setColumnCount(4);
			adapter.setRowCount(gridRows);
		} else
		{
			adapter.setPageSize(gridRows * 5);
			adapter.setColumnCount(5);
			adapter.setRowCount(gridRows);
		}
		adapter.setHorizontalSpacing(5);
		adapter.setVerticalSpacing(5);
		adapter.setDefaultResource(effectDefaultRes);
		adapter.init();

		switch (libraryType)
		{
		case 12:
			adapter.items = AppSettings.imageLibrary.items;
			break;
		case 31:
			adapter.items = AppSettings.transitionEffects;
			break;
		case 41:
			adapter.items = AppSettings.imageBaseEffects;
			break;
		case 42:
			adapter.items = AppSettings.imageFrameEffects;
			break;
		case 43:
			adapter.items = AppSettings.imageAniEffects;
			break;
		case 45:
			adapter.items = AppSettings.imageFilterEffects;
			break;
		case 53:
			adapter.items = AppSettings.textNewsEffects;
			break;
		case 54:
			adapter.items = AppSettings.textBalloonEffects;
			break;
		case 55:
			adapter.items = AppSettings.textActionEffects;
			break;
		}

		return adapter;
	}

	/**
	 * Same setup for a TitleGridAdapter, but without row count or spacing. Library types 21 and 22
	 * map to opening and ending titles, and 51 and 52 to text base and text title. A background
	 * resource is applied only when backgroundResId is positive, so -1 skips it.
	 */
	private TitleGridAdapter createTitleAdapter(int category, int libraryType, boolean isPortrait, int defaultResId, int backgroundResId)
	{
		TitleGridAdapter adapter = new TitleGridAdapter(this, libraryType);
		adapter.setCategory(category);
		adapter.setLibraryType(libraryType);
		adapter.setCellWidth(cellWidth);
		adapter.setCellHeight(cellHeight);
		if (isPortrait)
		{
			adapter.setPageSize(gridRows * 4);
			adapter.setColumnCount(4);
		} else
		{
			adapter.setPageSize(gridRows * 5);
			adapter.setColumnCount(5);
		}

		adapter.setDefaultResource(defaultResId);
		adapter.init();
		if (backgroundResId > 0)
			adapter.setBackgroundResource(backgroundResId);

		switch (libraryType)
		{
		case 21:
			adapter.items = AppSettings.openingTitleEffects;
			break;
		case 22:
			adapter.items = AppSettings.endingTitleEffects;
			break;
		case 51:
			adapter.items = AppSettings.textBaseEffects;
			break;
		case 52:
			adapter.items = AppSettings.textTitleEffects;
			break;
		}
		return adapter;
	}

	/**
	 * Resolves a content Uri to a file path through the "_data" column of the content resolver,
	 * querying cameraUri when there is no intent data. Any failure is swallowed and originalPath
	 * is returned unchanged, such as a null Uri, a null cursor or a missing column. The cursor is
	 * closed in every case.
	 */
	private String getPathFromIntent(Intent data, String originalPath, boolean isVideo)
	{
		String filePath = originalPath;
		Cursor cursor = null;
		try
		{
			Uri uri = data == null ? cameraUri : data.getData();
			String[] projection = isVideo ? new String[] { "_data" } : new String[] { "_data" };

			cursor = getContentResolver().query(uri, projection, null, null, null);

			int columnIndex = cursor.getColumnIndexOrThrow("_data");
			cursor.moveToFirst();
			filePath = cursor.getString(columnIndex);
		}
		catch (Exception ex)
		{
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return filePath;
	}

	/**
	 * Records are ignored until onCreate has created the list.
	 */
	public static void addPendingFile(EfsDownloadRecord record)
	{
		if (pendingFiles != null)
			pendingFiles.add(record);
	}

	/**
	 * Static bridges that let other code in this package call the private import, add and remove
	 * methods on a given activity.
	 */
	static void importDownloadedFileStatic(QditorMainActivity act, EfsDownloadRecord record)
	{
		act.importDownloadedFile(record);
	}

	static void addEffectClipStatic(QditorMainActivity act, String folder, String file, int resLibType)
	{
		act.addEffectClip(folder, file, resLibType);
	}

	private void addEffectClip(String folder, String file, int resLibType)
	{
		addEffectClip(folder, file, resLibType, false);
	}

	/**
	 * Imports a file by library type: 11 video, 12 still image, 61 audio. Video and image are
	 * added to their library and also placed on the timeline at the cursor time snapped by
	 * ClipUtils.snapTime; audio goes only into the audio library. A clip that fails to load is
	 * released.
	 */
	private void addEffectClip(String folder, String file, int resLibType, boolean needStoragePrompt)
	{
		if (resLibType == 11)
		{
			VideoEffect item = new VideoEffect(0L, 0L, folder + file);
			item.path = folder + file;
			item.names[0] = file;
			item.load();
			// A positive duration means the video loaded. Otherwise errorCode -3 or -4 shows the
			// bad-content message, -2 the short-time message and -1 the big-size message; any
			// other code shows nothing.
			if (item.duration > 0L)
			{
				AppSettings.videoLibrary.add(item);
				// Switches to the video sub-tab of the media tab before the refresh, so the new
				// item shows in the list.
				tabSelector.setMainTab(0);
				tabSelector.setSubTab(0, 0);
				refreshTabs();
				videoList.refresh(true);
				CTimelineCtrl.instance.addClip(item, 0, ClipUtils.snapTime((int) CTimelineCtrl.instance.cursorTime), 0);
			} else
			{
				ClipUtils.release(item);
				switch (item.errorCode)
				{
				case -4:
				case -3:
					Toast.makeText(this, getString(R.string.msg_video_bad_content), Toast.LENGTH_LONG).show();
					break;
				case -2:
					Toast.makeText(this, getString(R.string.msg_video_short_time), Toast.LENGTH_LONG).show();
					break;
				case -1:
					Toast.makeText(this, getString(R.string.msg_video_big_size), Toast.LENGTH_LONG).show();
					break;
				}
			}
		} else if (resLibType == 12)
		{
			TrackEffect item = new TrackEffect(0L, 0L, folder + file);
			item.load();
			// An image counts as loaded when its frame bitmap is non-null. Tab state is switched
			// to the photo sub-tab whether or not it loaded, and the refresh goes through message
			// 19 rather than refreshTabs.
			if (item.frame.bitmap != null)
			{
				AppSettings.imageLibrary.items.add(item);
				CTimelineCtrl.instance.addClip(item, 0, ClipUtils.snapTime((int) CTimelineCtrl.instance.cursorTime), 0);
			} else
			{
				ClipUtils.release(item);
			}
			tabSelector.setMainTab(0);
			tabSelector.setSubTab(0, 1);
			sendUpdateMessage();
		} else if (resLibType == 61)
		{
			StickerEffect item = new StickerEffect(0L, 0L, folder + file);
			item.path = folder + file;
			item.names[0] = file;
			item.load();
			if (item.duration > 0L)
				AppSettings.audioLibrary.add(item);
			else
				ClipUtils.release(item);
			tabSelector.setMainTab(0);
			tabSelector.setSubTab(0, 2);
			refreshTabs();
			audioList.refresh(true);
		}
	}

	static boolean removeClipStatic(QditorMainActivity act, EffectClip clipToRemove)
	{
		return act.removeClip(clipToRemove);
	}

	/**
	 * Binds the video list to its two scroll views and to AppSettings.videoLibrary.items. The item
	 * count passed on is the library count raised to at least one full row, 4 in portrait or 5 in
	 * landscape, so a library of 2 videos still lays out 4 or 5 cells.
	 */
	private ImageListLayout createMediaList(boolean isPortrait)
	{
		ImageListLayout tmp = (ImageListLayout) findViewById(R.id.imagelistmedia);
		tmp.setScrollView((ScrollView) findViewById(R.id.VScrollViewMedia));
		tmp.setHScrollView((HorizontalScrollView) findViewById(R.id.HScrollViewMedia));
		tmp.setListType(11);
		tmp.setCellSize(cellWidth, cellHeight);
		if (isPortrait)
			tmp.setGrid(4, gridRows);
		else
			tmp.setGrid(5, gridRows);
		tmp.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		tmp.setFixedResource(R.drawable.default_videos);
		tmp.setIcons(R.drawable.ic_video0, R.drawable.ic_video1);
		tmp.items = AppSettings.videoLibrary.items;
		tmp.setColumSize(AppSettings.videoLibrary.getColumnCount());
		int itemsPerRow = AppSettings.videoLibrary.count;
		if (isPortrait)
		{
			if (itemsPerRow < 4)
				itemsPerRow = 4;
		}
		else if (itemsPerRow < 5)
			itemsPerRow = 5;
		tmp.setItemCount(itemsPerRow, AppSettings.videoLibrary.position);

		tmp.refresh(false);

		return tmp;
	}

	/**
	 * Builds the full path as folder, separator and file name, then hands the import to a
	 * DownloadImportThread, so the caller does not wait for it.
	 */
	private synchronized void importDownloadedFile(EfsDownloadRecord record)
	{
		EfsFileInfo fileInfo = record.getFileInfo();
		String fileName = record.getFileName();
		String filePath = record.getFolder() + File.separator + fileName;
		new DownloadImportThread(this, filePath, fileName, fileInfo).start();
	}

	/**
	 * Loads a recorded video and, when it has a positive duration, shows VideoImportDialog for it
	 * instead of adding it directly; cancelling the dialog goes to VideoImportCancelListener with
	 * the loaded item. A failed load shows the same error-code toasts as addEffectClip.
	 */
	private void importCameraVideo(String folder, String file)
	{
		VideoEffect item = new VideoEffect(0L, 0L, folder + file);
		item.path = folder + file;
		item.names[0] = file;
		item.load();
		if (item.duration > 0L)
		{
			VideoImportDialog dialog = new VideoImportDialog(this, item);
			dialog.setOnCancelListener(new VideoImportCancelListener(this, item));
			dialog.show();
		} else
		{
			ClipUtils.release(item);
			switch (item.errorCode)
			{
			case -4:
			case -3:
				Toast.makeText(this, getString(R.string.msg_video_bad_content), Toast.LENGTH_LONG).show();
				break;
			case -2:
				Toast.makeText(this, getString(R.string.msg_video_short_time), Toast.LENGTH_LONG).show();
				break;
			case -1:
				Toast.makeText(this, getString(R.string.msg_video_big_size), Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

	/**
	 * Removes a clip from the timeline after recording an undo entry whose shape depends on the
	 * clip type. It returns true when the type is handled and false, changing nothing, for any
	 * other type.
	 */
	private boolean removeClip(EffectClip clip)
	{
		switch ((int) clip.type)
		{
		case 11:
		case 12:
		{
			// For video and image clips the undo entry holds a copy of the clip, its index on
			// track 0 (-1 if not found) and a copy of a transition from track 1 with that
			// transition's index.
			int transIndex = -1;
			int clipIndex = -1;
			for (int i = 0; i < CTimelineCtrl.instance.tracks[0].clips.size(); i++)
			{
				if ((EffectClip) CTimelineCtrl.instance.tracks[0].clips.get(i) == clip)
				{
					clipIndex = i;
					break;
				}
			}
			EffectClip transition;
			// The transition is the one at the clip's transitionIndex when that is set, otherwise
			// the first transition on track 1 at index 0, otherwise none. Its duration is copied
			// onto the transition copy explicitly after copyClip.
			if (((MediaEffect) clip).transitionIndex != -1L)
			{
				transIndex = (int) ((MediaEffect) clip).transitionIndex;
				transition = (EffectClip) CTimelineCtrl.instance.tracks[1].clips.get(transIndex);
			} else if (CTimelineCtrl.instance.tracks[1].clips.size() > 0)
			{
				transition = (EffectClip) CTimelineCtrl.instance.tracks[1].clips.get(0);
				transIndex = 0;
			} else
			{
				transition = null;
			}
			EffectClip transitionCopy = ClipUtils.copyClip(transition, false, false);
			if (transitionCopy != null && transition != null)
				transitionCopy.duration = transition.duration;
			CTimelineCtrl.instance.pushUndo(null, ClipUtils.copyClip(clip, false, false), transitionCopy, 2, clipIndex, transIndex);
			// Main-track removals pass true as the second argument; overlay effects and
			// transitions pass false.
			CTimelineCtrl.instance.removeClip(clip, true);
			break;
		}
		case 21:
		case 22:
			if (clip.type > 40L && clip.type < 60L)
			{
				for (int i = 0; i < QditorApplication.timeline.tracks[2].clips.size(); i++)
				{
					EffectClip other = (EffectClip) QditorApplication.timeline.tracks[2].clips.get(i);
					if (other.layer > clip.layer)
						other.layer--;
				}
				for (int i = 0; i < QditorApplication.timeline.tracks[3].clips.size(); i++)
				{
					EffectClip other = (EffectClip) QditorApplication.timeline.tracks[3].clips.get(i);
					if (other.layer > clip.layer)
						other.layer--;
				}
			}
			// These clip types record a change-style undo entry holding a copy of the removed
			// clip, then are removed with false.
			CTimelineCtrl.instance.pushUndoChange(null, ClipUtils.copyClip(clip, false, false), 2);
			CTimelineCtrl.instance.removeClip(clip, false);
			break;
		case 31:
		{
			// For a transition, the before copy is taken before removal and the after copy
			// afterwards with its duration forced to 0. The undo entry therefore pairs the old
			// transition with a zero-length one.
			EffectClip before = ClipUtils.copyClip(clip, false, false);
			CTimelineCtrl.instance.removeClip(clip, false);
			EffectClip after = ClipUtils.copyClip(clip, false, false);
			after.duration = 0L;
			CTimelineCtrl.instance.pushUndoChange(before, after, 2);
			break;
		}
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
			// Keeps layers on tracks 2 and 3 contiguous: every clip above the removed one moves
			// down by one. With layers 0, 1, 2, 3 and layer 1 removed, the others become 0, 1 and
			// 2.
			if (clip.type > 40L && clip.type < 60L)
			{
				for (int i = 0; i < QditorApplication.timeline.tracks[2].clips.size(); i++)
				{
					EffectClip other = (EffectClip) QditorApplication.timeline.tracks[2].clips.get(i);
					if (other.layer > clip.layer)
						other.layer--;
				}
				for (int i = 0; i < QditorApplication.timeline.tracks[3].clips.size(); i++)
				{
					EffectClip other = (EffectClip) QditorApplication.timeline.tracks[3].clips.get(i);
					if (other.layer > clip.layer)
						other.layer--;
				}
			}
			CTimelineCtrl.instance.pushUndoChange(null, ClipUtils.copyClip(clip, false, false), 2);
			CTimelineCtrl.instance.removeClip(clip, false);
			break;
		case 61:
		{
			// A background music clip is never taken off track 4. It is stopped, its audio player
			// released, and it is turned into the placeholder named "None" with zero duration. The
			// undo entry records its before and after states against track 4.
			if (((StickerEffect) clip).isBackground())
			{
				EffectClip before = ClipUtils.copyClip(clip, false, false);
				if (clip.type == 61L)
				{
					for (int i = 0; i < QditorApplication.timeline.tracks[4].clips.size(); i++)
					{
						EffectClip other = (EffectClip) QditorApplication.timeline.tracks[4].clips.get(i);
						if (other.layer > clip.layer)
							other.layer--;
					}
				}
				StickerEffect music = (StickerEffect) clip;
				music.stop();
				music.audioPlayer.release();
				music.close();
				music.path = AppPaths.templatePath + "/" + "BackgroundMusic" + "/" + "None";
				music.names[0] = "None";
				music.loaded = false;
				music.duration = 0L;
				music.view.setLabel(music.names[0]);
				music.view.invalidate();
				CTimelineCtrl.instance.pushUndoChange(before, ClipUtils.copyClip(clip, false, false), 4);
				// Re-seeks the player to its current position after the change, leaving the
				// playhead where it was.
				QditorApplication.player.seekTo((int) QditorApplication.player.getPosition());
				break;
			}
			// Other audio clips move higher layers on track 4 down by one, then record a
			// main-track style undo entry with clip and transition indices before removal.
			if (clip.type == 61L)
			{
				for (int i = 0; i < QditorApplication.timeline.tracks[4].clips.size(); i++)
				{
					EffectClip other = (EffectClip) QditorApplication.timeline.tracks[4].clips.get(i);
					if (other.layer > clip.layer)
						other.layer--;
				}
			}
			int transIndex = -1;
			int clipIndex = -1;
			for (int i = 0; i < CTimelineCtrl.instance.tracks[0].clips.size(); i++)
			{
				if ((EffectClip) CTimelineCtrl.instance.tracks[0].clips.get(i) == clip)
				{
					clipIndex = i;
					break;
				}
			}
			EffectClip transition;
			if (((MediaEffect) clip).transitionIndex != -1L)
			{
				transIndex = (int) ((MediaEffect) clip).transitionIndex;
				transition = (EffectClip) CTimelineCtrl.instance.tracks[1].clips.get(transIndex);
			} else if (CTimelineCtrl.instance.tracks[1].clips.size() > 0)
			{
				transition = (EffectClip) CTimelineCtrl.instance.tracks[1].clips.get(0);
				transIndex = 0;
			} else
			{
				transition = null;
			}
			EffectClip transitionCopy = ClipUtils.copyClip(transition, false, false);
			if (transitionCopy != null && transition != null)
				transitionCopy.duration = transition.duration;
			CTimelineCtrl.instance.pushUndo(null, ClipUtils.copyClip(clip, false, false), transitionCopy, 2, clipIndex, transIndex);
			CTimelineCtrl.instance.removeClip(clip, true);
			break;
		}
		default:
			return false;
		}
		return true;
	}

	/**
	 * Same setup as createMediaList, but bound to AppSettings.audioLibrary with list type 60 and
	 * music icons.
	 */
	private ImageListLayout createAudioList(boolean isPortrait)
	{
		ImageListLayout tmp = (ImageListLayout) findViewById(R.id.imagelistaudio);
		tmp.setScrollView((ScrollView) findViewById(R.id.VScrollViewAudio));
		tmp.setHScrollView((HorizontalScrollView) findViewById(R.id.HScrollViewAudio));
		tmp.setListType(60);
		tmp.setCellSize(cellWidth, cellHeight);
		if (isPortrait)
			tmp.setGrid(4, gridRows);
		else
			tmp.setGrid(5, gridRows);
		tmp.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		tmp.setFixedResource(R.drawable.default_musics);
		tmp.setIcons(R.drawable.ic_music0, R.drawable.ic_music1);
		tmp.items = AppSettings.audioLibrary.items;
		tmp.setColumSize(AppSettings.audioLibrary.getColumnCount());
		int itemsPerRow = AppSettings.audioLibrary.count;
		if (isPortrait)
		{
			if (itemsPerRow < 4)
				itemsPerRow = 4;
		}
		else if (itemsPerRow < 5)
			itemsPerRow = 5;
		tmp.setItemCount(itemsPerRow, AppSettings.audioLibrary.position);

		tmp.refresh(false);

		return tmp;
	}

	/**
	 * Rebuilds the UI after a rotation. The layout is inflated again, so every view reference is
	 * looked up anew and the init steps of initPlayerUi run again; sample clips, uiHandler,
	 * tabSelector and the sample thread are kept. Native player setup and binding the timeline are
	 * skipped when playerRecreated is true. The resource grid visibility saved before the rotation
	 * is restored, and if an export dialog was open, a new one is shown with the copied state.
	 * Only portrait and landscape are handled.
	 */
	private void onOrientationReady(int orientation)
	{
		switch (orientation)
		{
		case Configuration.ORIENTATION_PORTRAIT:
		case Configuration.ORIENTATION_LANDSCAPE:
			// Drops the old view reference; initPlayerArea binds the view from the new layout
			// unless playerRecreated is set.
			playerScreen = null;
			QditorActivity.currentActivity = this;

			if (QditorActivity.activityState == 0)
				QditorApplication.player.setCallback(this);

			setContentView(R.layout.activity_edistarmain);

			initPlayerArea();

			if (!playerRecreated)
			{
				QditorActivity.nativeSetPlayerScreenMode(0, Logger.frameWidth, Logger.frameHeight);
				QditorActivity.nativeSetFullScreenMode(0);
				QditorApplication.player.setOutputSize(Logger.frameWidth, Logger.frameHeight);

				QditorApplication.player.setTimeline(QditorApplication.timeline);
			}

			initTimeline();

			initToolButtons();

			initAdapters();

			initResourceGrid();

			initVideoButtons();
			initImageButtons();
			initTextButtons();
			initTitleButtons();

			initPlaySeekBar();

			initTabs();

			resourceGrid.setVisibility(resourceWasVisible ? View.VISIBLE : View.INVISIBLE);

			playScreenBackground.setVisibility(View.VISIBLE);
			playScreenBackground.bringToFront();
			playScreenBackground.invalidate();

			if (!playerRecreated)
			{
				// Message 28 is posted only when the player was set up again in this method.
				Message message = uiHandler.obtainMessage();
				message.what = 28;
				uiHandler.sendMessage(message);
			}

			if (wasExporting)
			{
				exportDialog = new ExportDialog(this);
				exportDialog.setExportState(exportSettings);
				exportDialog.setHandler(uiHandler);
				exportDialog.show();
				if (exportSettings.completed)
					exportDialog.showCompleted();
				if (exportSettings.failed)
					exportDialog.showFailed();
			}
			break;
		}
	}

	/**
	 * Seeks only when the player reports a positive duration. If the player is playing, it pauses
	 * it and then sleeps 10 ms on the calling thread.
	 */
	final void waitForPlayer(int position)
	{
		if (QditorApplication.player.getDuration() > 0L)
			QditorApplication.player.seekTo(position);
		if (QditorApplication.player.isPlaying())
		{
			QditorApplication.player.pause();
			try
			{
				Thread.sleep(10L);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Turns a raw frame buffer into the preview screenshot. The pixels are wrapped as an RGB_565
	 * bitmap and flipped with a scale of (1, -1), so the first buffer row becomes the bottom row.
	 * The result is saved as screenshot.jpg in the cache folder for PreviewActivity, and both
	 * bitmaps are recycled. It then clears the player frame and posts the preview message through
	 * the static instance, so a live activity must exist.
	 */
	public static void nativeOnFromBuffer(byte[] pixels, int playerScreenWidth, int playerScreenHeight)
	{
		Bitmap colorBuffer = BitmapUtils.fromBuffer(pixels, playerScreenWidth, playerScreenHeight, Bitmap.Config.RGB_565);
		Matrix flip = new Matrix();
		flip.setScale(1.0f, -1.0f);
		Bitmap flipped = BitmapUtils.createBitmap(colorBuffer, 0, 0, playerScreenWidth, playerScreenHeight, flip, false);
		BitmapUtils.recycle(colorBuffer);

		PreviewActivity.screenshotPath = AppPaths.cachePath + "screenshot.jpg";
		BitmapUtils.save(flipped, PreviewActivity.screenshotPath);
		BitmapUtils.recycle(flipped);

		CPlayer.resetFrame();
		instance.sendPreviewMessage();
	}

	private static native void nativeSetCaptureFlag(boolean inCapture);

	/**
	 * Blocks the caller, polling every 100 ms, until the audio loader clears loadAudioStop. It
	 * then removes pending messages 16 and 23 so none of them is handled after the stop. If the
	 * thread has already ended, only the message cleanup and the reset of the field run.
	 */
	public void stopLoadAudioThread()
	{
		if (loadAudioThread != null)
		{
			if (loadAudioThread.isAlive())
			{
				loadAudioStop = true;
				while (loadAudioStop)
				{
					try
					{
						Thread.sleep(100L);
					} catch (Exception e)
					{
					}
				}
			}
			uiHandler.removeMessages(16);
			uiHandler.removeMessages(23);
			loadAudioThread = null;
		}
	}

	public void sendPreviewMessage()
	{
		Message message = uiHandler.obtainMessage();
		message.what = 30;
		uiHandler.sendMessage(message);
	}

	/**
	 * Moves the seek bar to the player position and posts message 3 with that position in arg1.
	 * While the player is not initialized, both the bar and arg1 are 0. It always returns 0.
	 */
	@Override
	public int onPlayerProgress(int id, int duration)
	{
		super.onPlayerProgress(id, duration);
		if (!QditorApplication.player.isInitialized())
		{
			playSeekBar.setProgress(0);
			Message message = uiHandler.obtainMessage();
			message.what = 3;
			message.arg1 = 0;
			uiHandler.sendMessage(message);
		}
		else
		{
			int currentPosition = (int) QditorApplication.player.getPosition();
			playSeekBar.setPlayPosition(currentPosition);
			Message message = uiHandler.obtainMessage();
			message.what = 3;
			message.arg1 = currentPosition;
			uiHandler.sendMessage(message);
		}
		return 0;
	}

	/**
	 * A duration of 0 also resets the bar and posts message 9 before the usual message 4, which
	 * carries the duration in arg1.
	 */
	public void showDuration(int duration)
	{
		if (duration == 0)
		{
			playSeekBar.setProgress(0);
			Message message = uiHandler.obtainMessage();
			message.what = 9;
			uiHandler.sendMessage(message);
		}

		playSeekBar.setDuration(duration);
		Message message = uiHandler.obtainMessage();
		message.what = 4;
		message.arg1 = duration;
		uiHandler.sendMessage(message);
	}

	/**
	 * Registers a downloaded effect: it builds the clip and data paths under AppPaths.effectPath
	 * from the name, loads the clip, appends it to the matching AppSettings list and selects the
	 * tab that shows it. index 1 covers image effects (type 0 base, 1 frame, 2 animation, 3
	 * filter) and index 2 text effects (type 0 base, 1 title, 2 news, 3 balloon, 4 action). For
	 * the name "wave" and image type 0, the clip path is
	 * "EffectClips/ImageEffect/BaseClips/wave.eec". An exception is logged and returns before
	 * sendUpdateMessage; any other index only sends the update.
	 */
	public void addDownloadedEffect(int index, int type, String name)
	{
		switch (index)
		{
		case 1:
			try
			{
				switch (type)
				{
				case 0:
				{
					String clipPath = String.format("%s/%s.%s", "EffectClips/ImageEffect/BaseClips", name, "eec");
					ImageBaseEffectClip clip = new ImageBaseEffectClip(0L, 0L, AppSettings.getEffectFolder(41));
					clip.path = AppPaths.effectPath + clipPath;
					clip.load();
					AppSettings.imageBaseEffects.add(clip);
					tabSelector.setMainTab(2);
					tabSelector.setSubTab(2, 0);
					break;
				}
				case 1:
				{
					String clipPath = String.format("%s/%s.%s", "EffectClips/ImageEffect/FrameClips", name, "eec");
					String dataPath = String.format("%s/%s.%s", "EffectData/ImageEffect/FrameData", name, "eed");
					FrameEffectClip clip = new FrameEffectClip(0L, 0L, AppSettings.getEffectFolder(42));
					clip.path = AppPaths.effectPath + clipPath;
					clip.dataPath = AppPaths.effectPath + dataPath;
					clip.load();
					AppSettings.imageFrameEffects.add(clip);
					tabSelector.setMainTab(2);
					tabSelector.setSubTab(2, 3);
					break;
				}
				case 2:
				{
					String clipPath = String.format("%s/%s.%s", "EffectClips/ImageEffect/AniClips", name, "eec");
					// "%03d" is passed as an argument rather than being part of the format, so it
					// stays in the path as written, e.g.
					// "EffectData/ImageEffect/AniData/wave/wave_%03d.eed".
					String dataPath = String.format("%s/%s/%s_%s.%s", "EffectData/ImageEffect/AniData", name, name, "%03d", "eed");
					ImageAniEffectClip clip = new ImageAniEffectClip(0L, 0L, AppSettings.getEffectFolder(43));
					clip.path = AppPaths.effectPath + clipPath;
					clip.dataPath = AppPaths.effectPath + dataPath;
					clip.load();
					AppSettings.imageAniEffects.add(clip);
					tabSelector.setMainTab(2);
					tabSelector.setSubTab(2, 2);
					break;
				}
				case 3:
				{
					String clipPath = String.format("%s/%s.%s", "EffectClips/ImageEffect/FilterClips", name, "eec");
					ImageFilterEffectClip clip = new ImageFilterEffectClip(0L, 0L, AppSettings.getEffectFolder(45));
					clip.path = AppPaths.effectPath + clipPath;
					clip.load();
					AppSettings.imageFilterEffects.add(clip);
					tabSelector.setMainTab(2);
					tabSelector.setSubTab(2, 1);
					break;
				}
				}
			}
			catch (Exception ex)
			{
				Logger.error("Exception", ex.getMessage() + ":Exception:step5 at " + tag);
				return;
			}
			break;
		case 2:
			try
			{
				switch (type)
				{
				case 0:
				{
					String clipPath = String.format("%s/%s.%s", "EffectClips/TextEffect/BaseClips", name, "eec");
					ImageEffectClip clip = new ImageEffectClip(0L, 0L, AppSettings.getEffectFolder(51));
					clip.path = AppPaths.effectPath + clipPath;
					clip.load();
					AppSettings.textBaseEffects.add(clip);
					tabSelector.setMainTab(3);
					tabSelector.setSubTab(3, 0);
					break;
				}
				case 1:
				{
					String clipPath = String.format("%s/%s.%s", "EffectClips/TextEffect/TitleClips", name, "eec");
					StickerEffectClip clip = new StickerEffectClip(0L, 0L, AppSettings.getEffectFolder(52));
					clip.path = AppPaths.effectPath + clipPath;
					clip.load();
					AppSettings.textTitleEffects.add(clip);
					tabSelector.setMainTab(3);
					tabSelector.setSubTab(3, 1);
					break;
				}
				case 2:
				{
					String clipPath = String.format("%s/%s.%s", "EffectClips/TextEffect/NewsClips", name, "eec");
					String dataPath = String.format("%s/%s.%s", "EffectData/TextEffect/NewsData", name, "eed");
					TextEffectClip clip = new TextEffectClip(0L, 0L, AppSettings.getEffectFolder(53));
					clip.path = AppPaths.effectPath + clipPath;
					clip.dataPath = AppPaths.effectPath + dataPath;
					clip.load();
					AppSettings.textNewsEffects.add(clip);
					tabSelector.setMainTab(3);
					tabSelector.setSubTab(3, 2);
					break;
				}
				case 3:
				{
					String clipPath = String.format("%s/%s.%s", "EffectClips/TextEffect/BalloonClips", name, "eec");
					// As with the animation data path, the "%d" argument stays in the path as
					// written.
					String dataPath = String.format("%s/%s/%s_%s.%s", "EffectData/TextEffect/BalloonData", name, name, "%d", "eed");
					SubtitleEffectClip clip = new SubtitleEffectClip(0L, 0L, AppSettings.getEffectFolder(54));
					clip.path = AppPaths.effectPath + clipPath;
					clip.dataPath = AppPaths.effectPath + dataPath;
					clip.load();
					AppSettings.textBalloonEffects.add(clip);
					tabSelector.setMainTab(3);
					tabSelector.setSubTab(3, 3);
					break;
				}
				case 4:
				{
					String clipPath = String.format("%s/%s.%s", "EffectClips/TextEffect/ActionClips", name, "eec");
					String dataPath = String.format("%s/%s.%s", "EffectData/TextEffect/ActionData", name, "eed");
					ActionEffectClip clip = new ActionEffectClip(0L, 0L, AppSettings.getEffectFolder(55));
					// Action clips take the current screen aspect mode before they load.
					clip.setAspectMode(QditorActivity.screenSizeMode);
					clip.path = AppPaths.effectPath + clipPath;
					clip.dataPath = AppPaths.effectPath + dataPath;
					clip.load();
					AppSettings.textActionEffects.add(clip);
					tabSelector.setMainTab(3);
					tabSelector.setSubTab(3, 4);
					break;
				}
				}
			}
			catch (Exception ex)
			{
				Logger.error("Exception", ex.getMessage() + ":Exception:step4 at " + tag);
				return;
			}
			break;
		}
		sendUpdateMessage();
	}

	/**
	 * Formats milliseconds as hours:minutes:seconds.hundredths; 3723456 ms gives 01:02:03.45.
	 * Hours are not wrapped, so 100 hours or more print with three digits.
	 */
	public void showCurrentTime(long time)
	{
		curTimeText.setText(String.format("%02d:%02d:%02d.%02d", Long.valueOf(time / 3600000L), Long.valueOf(time % 3600000L / 60000L),
				Long.valueOf(time % 60000L / 1000L), Long.valueOf(time % 1000L / 10L)));
	}

	public void showTimes(long currentTime, long totalTime)
	{
		showCurrentTime(currentTime);
		showPlaybackTime(totalTime);
	}

	/**
	 * Stores the clip for PreviewActivity. For text types 51 to 55 with at least one clip on the
	 * main track, it sets the native capture flag and requests a render instead of sending the
	 * preview message now. nativeOnFromBuffer is the path in this class that saves a screenshot
	 * and then sends that message. Any other clip, or an empty main track, clears the screenshot
	 * path and sends the preview message at once.
	 */
	public void onClipSelected(EffectClip selectedClip)
	{
		PreviewActivity.selectedClip = selectedClip;
		long clipType = selectedClip.type;
		if (clipType != 55L && clipType != 54L && clipType != 51L && clipType != 53L && clipType != 52L
				|| QditorApplication.timeline.tracks[0].clips.size() <= 0)
		{
			CPlayer.resetFrame();
			PreviewActivity.screenshotPath = null;
			sendPreviewMessage();
		} else
		{
			nativeSetCaptureFlag(true);
			QditorApplication.player.renderView.requestRender();
		}
	}

	/**
	 * Reads a project from AppPaths.projectPath plus the given name with a pull parser. The root
	 * element must be "qditor". Its project_info, project_setting, upload_info and timeline
	 * children go to their loaders, and any other element is skipped whole. Any exception stops
	 * the load partway and is only logged, such as a missing file, a wrong root or a non-numeric
	 * upload state, leaving whatever was read so far applied. The stream is closed in finally if
	 * it is still open.
	 */
	public void loadProjectFile(String projectPath)
	{
		String fullPath = AppPaths.projectPath + projectPath;
		FileInputStream input = null;

		try
		{
			input = new FileInputStream(fullPath);
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(input, null);
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "qditor");
			// The loop relies on each handler consuming its element through its own end tag;
			// otherwise a child's END_TAG would end the loop early.
			while (parser.next() != XmlPullParser.END_TAG)
			{
				if (parser.getEventType() == XmlPullParser.START_TAG)
				{
					String tagName = parser.getName();
					if (tagName.equals("project_info"))
					{
						parseProjectInfo(parser);
						continue;
					}
					if (tagName.equals("project_setting"))
					{
						// The player is reset before the settings are applied. The timeline branch
						// clears and reloads the shared timeline, marks the settings clean and
						// passes the rest of the work to ProjectLoadThread.
						QditorApplication.player.reset();
						ClipUtils.projectSettings.load(null, parser, false);
						ClipUtils.projectSettings.apply();
						continue;
					}
					if (tagName.equals("upload_info"))
					{
						parseUploadInfo(parser);
						continue;
					}
					if (tagName.equals("timeline"))
					{
						QditorApplication.timeline.clear(true);
						QditorApplication.timeline.load(null, parser, false);
						ClipUtils.projectSettings.dirty = false;
						QditorApplication.player.setTimeline(QditorApplication.timeline);
						new ProjectLoadThread(this).start();
						continue;
					}
					ClipUtils.skipTag(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, null, "qditor");
			input.close();
			input = null;
			// updateState(5) runs only when parsing reached the closing root tag without an
			// exception.
			CTimelineCtrl.instance.updateState(5);
		} catch (Exception ex)
		{
			Logger.error("Exception", ex.getMessage() + ":Exception:step1 at " + tag);
		}
		finally
		{
			if (input != null)
			{
				try
				{
					input.close();
				} catch (Exception ex)
				{
					Logger.error("Exception", ex.getMessage() + ":Exception:step2 at " + tag);
				}
			}
		}
	}

	/**
	 * Adds an audio file to the audio library and to the timeline at the snapped cursor time. It
	 * switches to the audio sub-tab and posts message 12.
	 */
	public void addCompositeClip(String folder, String file)
	{
		StickerEffect clip = new StickerEffect(0L, 0L, folder + file);
		clip.path = folder + file;
		clip.names[0] = file;
		clip.load();
		AppSettings.audioLibrary.add(clip);
		tabSelector.setMainTab(0);
		tabSelector.setSubTab(0, 2);
		Message message = uiHandler.obtainMessage();
		message.what = 12;
		uiHandler.sendMessage(message);
		CTimelineCtrl.instance.addClip(clip, 0, ClipUtils.snapTime((int) CTimelineCtrl.instance.cursorTime), 0);
	}

	/**
	 * Reads the export path, using an empty string when it is absent, and the project name,
	 * keeping the current name when that attribute is absent. It then skips any nested elements up
	 * to the closing tag.
	 */
	public void parseProjectInfo(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		parser.require(XmlPullParser.START_TAG, null, "project_info");
		exportPath = parser.getAttributeValue(null, "exportfile");
		if (exportPath == null)
			exportPath = "";
		String projectName_2 = parser.getAttributeValue(null, "name");
		if (projectName_2 != null)
			projectName = projectName_2;
		while (parser.next() != XmlPullParser.END_TAG)
		{
			if (parser.getEventType() == XmlPullParser.START_TAG)
				ClipUtils.skipTag(parser);
		}
		parser.require(XmlPullParser.END_TAG, null, "project_info");
	}

	public void showSaveDialog(boolean saveAs)
	{
		new SaveProjectDialog(this, saveAs, projectName, new SaveDialogListener(this)).show();
	}

	/**
	 * Success maps to message 33 and failure to 34, with code in arg1.
	 */
	public void sendExportMessage(boolean success, int code)
	{
		Message p = uiHandler.obtainMessage();
		p.what = success ? 33 : 34;
		p.arg1 = code;
		uiHandler.sendMessage(p);
	}

	/**
	 * On success it remembers the exported file and, when a project file is open, records the
	 * export against that project. It then turns the system auto-rotate setting on and posts
	 * message 55, whose arg1 is 1 when hasError is set and 0 otherwise.
	 */
	@Override
	public void onExportComplete(boolean success, boolean hasError, String filePath)
	{
		super.onExportComplete(success, hasError, filePath);

		if (success)
		{
			exportPath = filePath;
			if (projectFile != null)
				QditorActivity.updateExportFile(projectFile, exportPath);
		}

		Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);

		Message p = uiHandler.obtainMessage();
		p.what = 55;
		p.arg1 = hasError ? 1 : 0;
		uiHandler.sendMessage(p);

		Logger.debug(tag, "onExportComplete , path=" + exportPath);
	}

	public boolean isPortraitMode()
	{
		return isPortrait;
	}

	/**
	 * An uninitialized player is handled as an uninit event, which resets the bar and the
	 * duration. Otherwise it posts message 1 when playing or 2 when not, then the duration
	 * messages and a seek-bar update. It always returns 0.
	 */
	@Override
	public int onPlayerStateChanged(int arg1, int arg2)
	{
		super.onPlayerStateChanged(arg1, arg2);
		if (!QditorApplication.player.isInitialized())
		{
			onPlayerUninit(0, 0);
		}
		else
		{
			boolean isPlaying = QditorApplication.player.isPlaying();
			int pos = (int) QditorApplication.player.getPosition();

			Message p = uiHandler.obtainMessage();
			p.what = isPlaying ? 1 : 2;
			uiHandler.sendMessage(p);

			showDuration((int) QditorApplication.player.getDuration());
			playSeekBar.setPlayPosition(pos);
		}
		return 0;
	}

	/**
	 * Puts the views of every clip on all five tracks into the current timelineCtrl. An existing
	 * view is first detached from its old parent, because an Android view can have only one parent
	 * and addView fails otherwise. A clip without a view gets a new square ClipView of
	 * Logger.clipSize, with a thumbnail for videos (11) and images (12) on track 0 and a text
	 * label otherwise. It finally scrolls to AppSettings.scrollTime and has the player refresh its
	 * clips.
	 */
	public void refreshTimelineViews()
	{
		for (int trackId = 0; trackId < 5; ++trackId)
		{
			for (int i = 0; i < QditorApplication.timeline.tracks[trackId].clips.size(); ++i)
			{
				EffectClip p = (EffectClip) QditorApplication.timeline.tracks[trackId].clips.get(i);
				if (p.view != null)
				{
					if (p.view.getParent() != null)
						((ViewGroup) p.view.getParent()).removeView(p.view);
					timelineCtrl.addView(p.view);
				} else
				{
					p.view = new ClipView(instance);
					p.view.setLayoutParams(new AbsoluteLayout.LayoutParams((int) Logger.clipSize, (int) Logger.clipSize, 0, 0));
					p.view.setTrack(trackId);
					p.view.setClip(p);
					if (trackId == 0)
					{
						if (p.type == 11L)
						{
							Bitmap frameBitmap = ((VideoEffect) p).getThumbnail();
							p.view.setThumbnail(frameBitmap);
						}
						else if (p.type == 12L)
						{
							Bitmap frameBitmap = BitmapUtils.decodeFile(p.path);
							p.view.setThumbnail(frameBitmap);
						} else
							p.view.setLabel(p.names[0]);
					} else
						p.view.setLabel(p.names[0]);

					timelineCtrl.addView(p.view);
				}
			}
		}
		CTimelineCtrl.instance.scrollToTime(AppSettings.scrollTime, 0);
		QditorApplication.player.refreshClips();
	}

	public void sendHandlerMessage(int what)
	{
		Message message = uiHandler.obtainMessage();
		message.what = what;
		uiHandler.sendMessage(message);
	}

	public void showPlaybackTime(long totalTime)
	{
		playSeekBar.setTotalTime(totalTime);
		totalTimeText.setText(String.format("%02d:%02d:%02d.%02d", Long.valueOf(totalTime / 3600000L), Long.valueOf(totalTime % 3600000L / 60000L),
				Long.valueOf(totalTime % 60000L / 1000L), Long.valueOf(totalTime % 1000L / 10L)));
		updateBackgroundMusic();
	}

	/**
	 * Blank text clears the field; any other text is padded with two spaces on each side. Each
	 * call cancels the previous timer and schedules FpsHideTask 5000 ms later, so only the latest
	 * call's task is left pending.
	 */
	public void showFpsText(String text)
	{
		if (text.trim().equals(""))
			fpsText.setText("");
		else
			fpsText.setText("  " + text + "  ");
		if (toastTimer != null)
		{
			toastTimer.cancel();
			toastTimer = null;
		}
		toastTimer = new Timer();
		toastTimer.schedule(new FpsHideTask(this), 5000L);
	}

	/**
	 * Copies each per-service upload attribute into exportInfo and leaves a field unchanged when
	 * its attribute is absent. State and error-code attributes go through Integer.parseInt, so a
	 * non-numeric value throws NumberFormatException, which loadProjectFile catches and logs.
	 */
	public void parseUploadInfo(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		parser.require(XmlPullParser.START_TAG, null, "upload_info");
		String youkuCodeOk = parser.getAttributeValue(null, "youku_code_ok");
		if (youkuCodeOk != null)
			exportInfo.youkuCodeOk = youkuCodeOk;
		String youkuCodeLast = parser.getAttributeValue(null, "youku_code_last");
		if (youkuCodeLast != null)
			exportInfo.youkuCodeLast = youkuCodeLast;
		String youkuState = parser.getAttributeValue(null, "youku_state");
		if (youkuState != null)
			exportInfo.youkuState = Integer.parseInt(youkuState);
		String youkuErrorCode = parser.getAttributeValue(null, "youku_errorcode");
		if (youkuErrorCode != null)
			exportInfo.youkuErrorCode = Integer.parseInt(youkuErrorCode);
		String youkuThumbnail = parser.getAttributeValue(null, "youku_thumb");
		if (youkuThumbnail != null)
			exportInfo.youkuThumb = youkuThumbnail;
		String tudouCodeOk = parser.getAttributeValue(null, "tudou_code_ok");
		if (tudouCodeOk != null)
			exportInfo.tudouCodeOk = tudouCodeOk;
		String tudouCodeLast = parser.getAttributeValue(null, "tudou_code_last");
		if (tudouCodeLast != null)
			exportInfo.tudouCodeLast = tudouCodeLast;
		String tudouState = parser.getAttributeValue(null, "tudou_state");
		if (tudouState != null)
			exportInfo.tudouState = Integer.parseInt(tudouState);
		String tudouErrorCode = parser.getAttributeValue(null, "tudou_errorcode");
		if (tudouErrorCode != null)
			exportInfo.tudouErrorCode = Integer.parseInt(tudouErrorCode);
		String tudouThumbnail = parser.getAttributeValue(null, "tudou_thumb");
		if (tudouThumbnail != null)
			exportInfo.tudouThumb = tudouThumbnail;
		String qqPath = parser.getAttributeValue(null, "qq_path");
		if (qqPath != null)
			exportInfo.qqPath = qqPath;
		String sinaPath = parser.getAttributeValue(null, "sina_path");
		if (sinaPath != null)
			exportInfo.sinaPath = sinaPath;
		String renrenPath = parser.getAttributeValue(null, "renren_path");
		if (renrenPath != null)
			exportInfo.renrenPath = renrenPath;
		String tencentPath = parser.getAttributeValue(null, "tencent_path");
		if (tencentPath != null)
			exportInfo.tencentPath = tencentPath;
		String youtubeCode = parser.getAttributeValue(null, "youtube_code");
		if (youtubeCode != null)
			exportInfo.youtubeCode = youtubeCode;
		String youtubeState = parser.getAttributeValue(null, "youtube_state");
		if (youtubeState != null)
			exportInfo.youtubeState = Integer.parseInt(youtubeState);
		String youtubeErrorCode = parser.getAttributeValue(null, "youtube_errorcode");
		if (youtubeErrorCode != null)
			exportInfo.youtubeErrorCode = Integer.parseInt(youtubeErrorCode);
		String youtubeThumbnail = parser.getAttributeValue(null, "youtube_thumb");
		if (youtubeThumbnail != null)
			exportInfo.youtubeThumb = youtubeThumbnail;
		String facebookPath = parser.getAttributeValue(null, "facebook_path");
		if (facebookPath != null)
			exportInfo.facebookPath = facebookPath;
		String linkedinPath = parser.getAttributeValue(null, "linkedin_path");
		if (linkedinPath != null)
			exportInfo.linkedinPath = linkedinPath;
		String twitterPath = parser.getAttributeValue(null, "twitter_path");
		if (twitterPath != null)
			exportInfo.twitterPath = twitterPath;

		while (parser.next() != XmlPullParser.END_TAG)
		{
			if (parser.getEventType() == XmlPullParser.START_TAG)
				ClipUtils.skipTag(parser);
		}
		parser.require(XmlPullParser.END_TAG, null, "upload_info");
	}

	/**
	 * The teardown runs only while instance is non-null, and it sets instance to null at the end,
	 * so a second call does nothing. Timers and loader threads are stopped before the player is
	 * detached and reset. The timelines are cleared before the sample clips, views and AppSettings
	 * are released.
	 */
	public void cleanupProject()
	{
		if (instance != null)
		{
			if (autoHideTimer != null)
			{
				autoHideTimer.cancel();
				autoHideTimer = null;
			}

			stopLoadMovieThread();
			stopLoadImageThread();
			stopLoadAudioThread();

			QditorApplication.player.setCallback((Object) null);
			QditorApplication.player.setScreen((CPlayerScreen) null);
			QditorApplication.player.reset();

			QditorApplication.previewTimeline.clear(true);
			QditorApplication.timeline.clear(true);

			textDialogAdapter.clear();
			textStickerAdapter.clear();

			for (int i = 0; i < 4; i++)
				if (sampleClips[i] != null)
				{
					ClipUtils.release(sampleClips[i]);
					sampleClips[i] = null;
				}

			sampleClips = null;

			ClipUtils.release(sampleMusic);
			sampleMusic = null;

			playerScreen.release();
			timelineCtrl.release(true);

			AppSettings.clear();

			instance = null;
			exportSettings = null;
			CPlayer.resetFrame();
		}
	}

	/**
	 * Maps effect types to browser types for EffectBrowsingActivity: 43 to 1, 42 to 2, 55 to 3 and
	 * 53 to 4, each with its own title string. Any other type returns without starting an
	 * activity.
	 */
	public void openEffectBrowser(int effectType)
	{
		String title;
		int browseType;
		if (effectType == 43)
		{
			title = getResources().getString(R.string.ani_effect);
			browseType = 1;
		} else if (effectType == 42)
		{
			title = getResources().getString(R.string.frame_effect);
			browseType = 2;
		} else if (effectType == 53)
		{
			title = getResources().getString(R.string.news_effect);
			browseType = 4;
		} else
		{
			if (effectType != 55)
				return;
			title = getResources().getString(R.string.sticker_effect);
			browseType = 3;
		}
		Intent intent = new Intent(this, EffectBrowsingActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("type", browseType);
		startActivity(intent);
	}

	/**
	 * Types 13 and 14 refresh the photo and animation grids, and 15 and 16 update one item of the
	 * video or audio list. Type 22 rebuilds the video list and refreshes it only when itemIndex is
	 * above 0. Other types are ignored.
	 */
	public void notifyAdapterChanged(int listType, int itemIndex)
	{
		switch (listType)
		{
		case 13:
			photoAdapter.notifyDataSetChanged();
			break;
		case 14:
			imageAniAdapter.notifyDataSetChanged();
			break;
		case 15:
			videoList.updateItem(itemIndex, 0);
			break;
		case 16:
			audioList.updateItem(itemIndex, 0);
			break;
		case 22:
			videoList.rebuild();
			if (itemIndex > 0)
				videoList.refresh(false);
			break;
		}
	}

	/**
	 * Keeps the text in lastTitle and posts message 102.
	 */
	public void setSubtitle(String subTitleStr)
	{
		lastTitle = subTitleStr;
		Message message = uiHandler.obtainMessage();
		message.what = 102;
		uiHandler.sendMessage(message);
	}

	public int onPlayerUninit(int arg1, int arg2)
	{
		Logger.debug(tag, "OnPlayerUninit");
		playSeekBar.setProgress(0);
		showDuration(0);
		return 0;
	}

	/**
	 * Adds the template background track named by AppSettings.backgroundMusic to track 4 as a
	 * background StickerEffect, unless that setting is empty. The clip is loaded only when its
	 * name is not "None", and its duration is set to 0 either way; updateBackgroundMusic later
	 * stretches it to the timeline length. Its view starts 0 pixels wide and goes to the
	 * timeline's handler as message 2, and its index is the track size before it is appended.
	 */
	public void addBackgroundMusic()
	{
		if (!"".equals(AppSettings.backgroundMusic))
		{
			StickerEffect clip = new StickerEffect(0L, 0L, AppPaths.templatePath + "/" + "BackgroundMusic" + "/" + AppSettings.backgroundMusic);
			clip.path = AppPaths.templatePath + "/" + "BackgroundMusic" + "/" + AppSettings.backgroundMusic;
			clip.names[0] = AppSettings.backgroundMusic;
			clip.setBackground(true);
			clip.selected = false;
			if (!AppSettings.backgroundMusic.equals("None"))
				clip.load();
			clip.duration = 0L;

			if (CTimelineCtrl.instance != null)
			{
				clip.view = new ClipView(instance);
				clip.view.setLayoutParams(new AbsoluteLayout.LayoutParams(0, (int) Logger.clipSize, 0, 0));
				clip.view.setTrack(4);
				clip.view.setClip(clip);
				clip.view.setLabel(clip.names[0]);

				clip.layer = 0;
				Message flag = CTimelineCtrl.instance.handler.obtainMessage();
				flag.what = 2;
				flag.obj = clip;
				CTimelineCtrl.instance.handler.sendMessage(flag);
			}
			clip.index = CTimelineCtrl.instance.tracks[4].clips.size();
			CTimelineCtrl.instance.tracks[4].clips.add(clip);
		}
	}

	@Override
	public void onExportStopped()
	{
		super.onExportStopped();
		Message message = uiHandler.obtainMessage();
		message.what = 54;
		uiHandler.sendMessage(message);
	}

	@Override
	public CPlayerScreen getPlayerScreen()
	{
		return playerScreen;
	}

	public void sendRedrawMessage()
	{
		Message message = uiHandler.obtainMessage();
		message.what = 39;
		uiHandler.sendMessage(message);
	}

	/**
	 * Started at the end of initPlayerUi, after initSampleClips has filled sampleClips and
	 * sampleMusic.
	 */
	public void startSampleThread()
	{
		new SampleLoadThread(this).start();
	}

	/**
	 * The loop runs once and fills slot 0 with Sample1.jpg. Slots 1 and 2 get the two transition
	 * images and slot 3 SampleImage.jpg. The TrackEffect from the field initializer is replaced by
	 * the sample music image, and the method returns true in every case.
	 */
	public boolean initSampleClips()
	{
		for (int i = 0; i < 1; ++i)
		{
			String tmpPath = AppPaths.resourcePath + "Samples/Sample" + String.valueOf(i + 1) + ".jpg";
			TrackEffect clip = new TrackEffect(0L, 0L, tmpPath);
			clip.editable = false;
			sampleClips[i] = clip;
		}

		String tmpPath = AppPaths.resourcePath + "Samples/TransA" + ".png";
		TrackEffect clip = new TrackEffect(0L, 0L, tmpPath);
		clip.editable = false;
		sampleClips[1] = clip;

		tmpPath = AppPaths.resourcePath + "Samples/TransB" + ".png";
		clip = new TrackEffect(0L, 0L, tmpPath);
		clip.editable = false;
		sampleClips[2] = clip;

		tmpPath = AppPaths.resourcePath + "Samples/SampleImage" + ".jpg";
		clip = new TrackEffect(0L, 0L, tmpPath);
		clip.editable = false;
		sampleClips[3] = clip;

		tmpPath = AppPaths.resourcePath + "Samples/SampleMusic.png";
		clip = new TrackEffect(0L, 0L, tmpPath);
		clip.editable = false;
		sampleMusic = clip;

		return true;
	}

	public void hideResourcePanel()
	{
		showSaveDialog(false);
	}

	/**
	 * Finds the first background clip on track 4 and sets its duration to the whole timeline
	 * duration, or to 0 when it is the "None" placeholder; a 90-second timeline gives the
	 * background clip 90 seconds. Its view is then resized to the rect timelineCtrl computes.
	 * Nothing changes while the player shows the preview timeline or track 4 is empty.
	 * showPlaybackTime calls it, so it runs whenever the total time is shown.
	 */
	public void updateBackgroundMusic()
	{
		if (timelineCtrl.tracks[4].clips.size() > 0 && QditorApplication.player.currentTimeline != QditorApplication.previewTimeline)
		{
			for (int i = 0; i < timelineCtrl.tracks[4].clips.size(); ++i)
			{
				StickerEffect stk = (StickerEffect) timelineCtrl.tracks[4].clips.get(i);

				if (stk.isBackground())
				{
					if (stk.names[0].equals("None"))
						stk.duration = 0L;
					else
						stk.duration = QditorApplication.timeline.getDuration();
					if (stk.view != null)
					{
						Rect rect = timelineCtrl.getClipRect(stk, stk.view.getHandleWidth() / 2);
						stk.view.setLayoutParams(new AbsoluteLayout.LayoutParams(rect.width(), rect.height(), rect.left, rect.top));
					}
					return;
				}
			}
		}
	}

	/**
	 * Pauses playback. If the timeline has clips and the project was modified, it asks about
	 * saving through ConfirmDialog and returns false, so the caller stays on this screen.
	 * Otherwise it releases the renderer and returns true.
	 */
	public boolean confirmExit()
	{
		QditorApplication.player.pause();

		if ((int) QditorApplication.timeline.getClipCount() != 0 && AppSettings.projectModified)
		{
			String msg1 = getResources().getString(R.string.question_save_project);
			new ConfirmDialog(this, msg1, new ExitConfirmListener(this)).show();
			return false;
		}

		releaseRenderer();
		return true;
	}

	public void sendImageRefreshMessage()
	{
		Message message = uiHandler.obtainMessage();
		message.what = 43;
		uiHandler.sendMessage(message);
	}

	/**
	 * Cancels any auto-hide timer, then fades the play-screen panel and the show-resource button
	 * out together when the panel is shown, or fades them back in, on top and enabled, when it is
	 * not.
	 */
	public void togglePanels()
	{
		if (autoHideTimer != null)
		{
			autoHideTimer.cancel();
			autoHideTimer = null;
		}
		if (playScreenBackground.isShown())
		{
			playScreenBackground.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			showResourceButton.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			playScreenBackground.setVisibility(View.INVISIBLE);
			showResourceButton.setVisibility(View.INVISIBLE);
		} else
		{
			playScreenBackground.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			playScreenBackground.setVisibility(View.VISIBLE);
			playScreenBackground.bringToFront();
			playScreenBackground.invalidate();
			showResourceButton.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			showResourceButton.setVisibility(View.VISIBLE);
			showResourceButton.bringToFront();
			showResourceButton.setEnabled(true);
		}
	}

	/**
	 * Hides the same two views as togglePanels, without animation.
	 */
	public void hidePanels()
	{
		if (autoHideTimer != null)
		{
			autoHideTimer.cancel();
			autoHideTimer = null;
		}

		playScreenBackground.setVisibility(View.INVISIBLE);
		playScreenBackground.setVisibility(View.INVISIBLE);
		showResourceButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Request 1 is a camera photo and request 2 a camera video. On OK the path is resolved by
	 * getPathFromIntent with cameraFilePath as fallback and split into folder and name;
	 * "/storage/DCIM/a.jpg" gives folder "/storage/DCIM/" and name "a.jpg". Photos are added
	 * directly, and videos go through importCameraVideo after the video library is reset. On
	 * cancel, the file at the resolved path is deleted if it exists.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case 1:
			Logger.debug(tag, "TAKE_CAMERA_IMAGE response, resultCode=" + resultCode);
			if (resultCode == RESULT_OK)
			{
				String filePath = getPathFromIntent(data, cameraFilePath, false);
				if (filePath != null && new File(filePath).exists())
				{
					String[] parts = filePath.split(File.separator);
					String fileName = parts[parts.length - 1];
					addEffectClip(filePath.substring(0, filePath.lastIndexOf(fileName)), fileName, 12);
				}
				break;
			}
			if (resultCode == RESULT_CANCELED)
			{
				String filePath = getPathFromIntent(data, cameraFilePath, false);
				if (filePath != null)
				{
					File file = new File(filePath);
					if (file.exists())
						file.delete();
				}
			}
			break;
		case 2:
			Logger.debug(tag, "TAKE_CAMERA_VIDEO response, resultCode=" + resultCode);
			if (resultCode == RESULT_OK)
			{
				String filePath = getPathFromIntent(data, cameraFilePath, true);
				if (filePath != null && new File(filePath).exists())
				{
					String[] parts = filePath.split(File.separator);
					String fileName = parts[parts.length - 1];
					String folder = filePath.substring(0, filePath.lastIndexOf(fileName));
					AppSettings.videoLibrary.reset();
					importCameraVideo(folder, fileName);
				}
				break;
			}
			if (resultCode == RESULT_CANCELED)
			{
				String filePath = getPathFromIntent(data, cameraFilePath, true);
				if (filePath != null)
				{
					File file = new File(filePath);
					if (file.exists())
						file.delete();
				}
			}
			break;
		case 4:
			// Request 4 rebuilds the player binding when playerRecreated is set. It clears the
			// state flags, makes this activity current, sets up the native player and shader again
			// and resizes the renderer to playerScreen. It also restores the static timeline
			// references and timelineOffset before posting message 28. The panels are shown again
			// in every case.
			if (playerRecreated)
			{
				playerRecreated = false;
				orientationChanging = false;
				QditorActivity.pendingActivity = null;
				QditorActivity.activityState = 0;
				QditorActivity.currentActivity = this;
				QditorApplication.player.setCallback(this);
				QditorActivity.nativeSetPlayerScreenMode(0, Logger.frameWidth, Logger.frameHeight);
				QditorActivity.nativeSetFullScreenMode(0);
				QditorActivity.nativeInitShader();
				initPlayerArea();
				QditorRenderer.NativeRenderResize(playerScreen.getWidth(), playerScreen.getHeight());
				QditorApplication.player.setOutputSize(Logger.frameWidth, Logger.frameHeight);
				QditorApplication.player.setTimeline(QditorApplication.timeline);
				CTimelineCtrl.instance = timelineCtrl;
				CTimelineCtrl.scrollView = (TimelineScrollView) findViewById(R.id.tlScrollView);
				Point screenSize = new Point();
				getWindowManager().getDefaultDisplay().getSize(screenSize);
				if (isPortrait)
					Logger.timelineOffset = screenSize.x / 2;
				else
					Logger.timelineOffset = screenSize.x / 3;
				Message message = uiHandler.obtainMessage();
				message.what = 28;
				uiHandler.sendMessage(message);
			}
			showPanels();
			break;
		case 5:
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Back first leaves full-screen mode when the player is in it. Only otherwise does it call
	 * confirmExit, and the activity closes only when that returns true.
	 */
	@Override
	public void onBackPressed()
	{
		if (playerScreen.leaveFullScreen(false))
		{
			QditorApplication.player.restoreScreen();
		}
		else if (confirmExit())
		{
			super.onBackPressed();
		}
	}

	/**
	 * Handles a rotation in place, since Android calls this instead of recreating the activity. It
	 * records the new orientation and timeline offset and saves an open export dialog's state
	 * before closing it. It stores the timeline scroll position as a time before resetting the
	 * player and renderer, and remembers whether the resource grid was visible. It then rebuilds
	 * the screen through onOrientationReady.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		orientationChanging = true;

		Logger.debug(tag, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);

		switch (newConfig.orientation)
		{
		case Configuration.ORIENTATION_PORTRAIT:
		case Configuration.ORIENTATION_LANDSCAPE:
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
				isPortrait = true;
			else
				isPortrait = false;

			Point screenSize = new Point();
			getWindowManager().getDefaultDisplay().getSize(screenSize);

			if (isPortrait)
				Logger.timelineOffset = screenSize.x / 2;
			else
				Logger.timelineOffset = screenSize.x / 3;

			wasExporting = false;
			if (exportDialog != null && exportDialog.isShowing())
			{
				wasExporting = true;
				exportSettings.copyFrom(exportDialog.getState());
				exportDialog.dismiss();
				exportDialog = null;
			}

			if (!playerRecreated)
			{
				// Stored as a time rather than pixels, because pixel positions change with the new
				// layout; refreshTimelineViews scrolls back to AppSettings.scrollTime.
				AppSettings.scrollTime = ClipUtils.pixelToTime(CTimelineCtrl.scrollView.getScrollX());
				QditorApplication.player.reset();

				releaseRenderer();
			}

			resourceWasVisible = resourceGrid.getVisibility() == View.VISIBLE;
			onOrientationReady(newConfig.orientation);
			break;
		}
	}

	/**
	 * A restored instance is finished at once, so this screen always starts from an intent.
	 * Otherwise it derives the orientation from the display size and sets the clip and frame sizes
	 * in Logger from the screen height and aspect mode. It then prepares the native player, builds
	 * the UI, and either loads the project named in the intent or, for a new project, adds
	 * background music. The settings observer, download receiver, pending-file list and first-run
	 * tutorial are set up last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		tag = "QditorMainActivity";
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			finish();
			return;
		}
		Logger.debug("QditorMainActivity", "onCreate s");
		setContentView(R.layout.activity_edistarmain);
		try
		{
			playIcon = getResources().getDrawable(R.drawable.btn_play);
		} catch (OutOfMemoryError e)
		{
			Log.e(tag, "PlayBtn getDrawable", e);
			playIcon = null;
		}
		try
		{
			pauseIcon = getResources().getDrawable(R.drawable.btn_pause);
		} catch (OutOfMemoryError e)
		{
			Log.e(tag, "PauseBtn getDrawable", e);
			pauseIcon = null;
		}
		Point screenSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(screenSize);
		int screenWidth = screenSize.x;
		int screenHeight = screenSize.y;
		isPortrait = false;
		if (screenHeight > screenWidth)
			isPortrait = true;
		orientationChanging = false;
		QditorActivity.currentActivity = this;
		QditorActivity.activityState = 0;
		ClipUtils.screenWidth = screenSize.x;
		ClipUtils.screenHeight = screenSize.y;
		// Clip sizes follow the screen height: a height of 1080 gives a clip size of about 124.1,
		// large 372.4, medium 149.0 and inner 121.1.
		Logger.clipSize = ClipUtils.screenHeight / 8.7f;
		Logger.largeClipSize = Logger.clipSize * 3.0f;
		Logger.mediumClipSize = Logger.clipSize * 6.0f / 5.0f;
		Logger.innerClipSize = ClipUtils.screenHeight / 8.7f - 3.0f;
		Logger.frameHeight = 450;
		// Frame height is fixed at 450, and the width follows aspect mode 0 (4:3, 600), 1 (3:2,
		// 675) or any other value (16:9, 800). Clearing the low two bits turns 675 into 672 and
		// leaves 600 and 800 as they are.
		if (QditorActivity.screenSizeMode == 0)
			Logger.frameWidth = (int) (450 * 4.0f / 3.0f);
		else if (QditorActivity.screenSizeMode == 1)
			Logger.frameWidth = (int) (450 * 3.0f / 2.0f);
		else
			Logger.frameWidth = (int) (450 * 16.0f / 9.0f);
		// the frame width must be a multiple of 4
		Logger.frameWidth &= ~3;
		AppSettings.setAspectMode(QditorActivity.screenSizeMode);
		QditorActivity.nativeSetPlayerScreenMode(0, Logger.frameWidth, Logger.frameHeight);
		QditorActivity.nativeSetFullScreenMode(0);
		QditorApplication.player.reset();
		QditorApplication.player.setOutputSize(Logger.frameWidth, Logger.frameHeight);
		initPlayerUi();
		Intent intent = getIntent();
		// The flag extra defaults to 1. Any other value opens an existing project and seeks the
		// player to the start; with 1, the intent's name becomes the new project's name.
		if (intent.getIntExtra("flag", 1) != 1 && savedInstanceState == null)
		{
			projectFile = intent.getStringExtra("projectName");
			loadProjectFile(projectFile);
			QditorApplication.player.seekTo(0);
		} else
		{
			projectName = intent.getStringExtra("projectName");
			if (savedInstanceState == null)
				addBackgroundMusic();
		}
		settingsObserver = new SettingsObserver(this, new Handler());
		settingsObserver.update(this, false);
		getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
		// Cleared after the project or background music has been set up, so a fresh screen starts
		// out unmodified.
		AppSettings.projectModified = false;
		pendingFiles = new ArrayList<>();
		downloadReceiver = new DownloadCompleteReceiver(this);
		registerReceiver(downloadReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
		StartupManager startupManager = StartupManager.getInstance(getApplicationContext());
		if (startupManager.shouldShowTutorial())
		{
			startupManager.setTutorialShown();
			startActivity(new Intent(this, Tutorial2Activity.class));
		}
		Logger.debug(tag, "onCreate e");
	}

	/**
	 * cleanupProject runs before the settings observer and download receiver are unregistered.
	 */
	@Override
	protected void onDestroy()
	{
		Logger.debug(tag, "onDestroy s");
		cleanupProject();
		if (settingsObserver != null)
		{
			getContentResolver().unregisterContentObserver(settingsObserver);
			settingsObserver = null;
		}
		if (downloadReceiver != null)
		{
			unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
		playIcon = null;
		pauseIcon = null;
		Logger.debug(tag, "onDestroy e");
		super.onDestroy();
	}

	/**
	 * When CPlayer reports busy, only the base onPause runs. Otherwise it cancels the auto-hide
	 * timer, shows the play icon and panel, pauses playback and pauses playerScreen.
	 */
	@Override
	protected void onPause()
	{
		if (CPlayer.isBusy())
		{
			super.onPause();
		}
		else
		{
			if (autoHideTimer != null)
			{
				autoHideTimer.cancel();
				autoHideTimer = null;
			}
			super.onPause();
			playButton.setBackgroundResource(R.drawable.btn_play);
			playScreenBackground.setVisibility(View.VISIBLE);
			playScreenBackground.bringToFront();
			playScreenBackground.invalidate();
			QditorApplication.player.pause();
			playerScreen.onPause();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		Logger.debug(tag, "onRestoreInstanceState");
		savedInstanceState.getString("StateSavePath");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		playerScreen.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	public void showPanels()
	{
		if (autoHideTimer != null)
		{
			autoHideTimer.cancel();
			autoHideTimer = null;
		}

		playScreenBackground.setVisibility(View.VISIBLE);
		playScreenBackground.bringToFront();
		playScreenBackground.invalidate();
		showResourceButton.setVisibility(View.VISIBLE);
		showResourceButton.bringToFront();
		showResourceButton.setEnabled(true);
	}

	/**
	 * Pauses playback even when the grid is already showing. Only a grid in the INVISIBLE state
	 * slides in, from the right in portrait or upward in landscape, after which the show button is
	 * hidden.
	 */
	public void showResourceGrid()
	{
		if (QditorApplication.player != null)
			QditorApplication.player.pause();
		if (resourceGrid.getVisibility() == View.INVISIBLE)
		{
			hideResourceButton.setEnabled(true);
			if (isPortrait)
				resourceGrid.startAnimation(AnimationUtils.loadAnimation(this, R.anim.move_in_right));
			else
				resourceGrid.startAnimation(AnimationUtils.loadAnimation(this, R.anim.move_in_up));
			resourceGrid.setVisibility(View.VISIBLE);
			showResourceButton.setVisibility(View.INVISIBLE);
		}
	}

	public void sendRefreshTabMessage()
	{
		Message refreshTabMsg = uiHandler.obtainMessage();
		refreshTabMsg.what = 48;
		uiHandler.sendMessage(refreshTabMsg);
	}

	public void sendUpdateMessage()
	{
		Message message = uiHandler.obtainMessage();
		message.what = 19;
		uiHandler.sendMessage(message);
	}

	public void showPlayBar()
	{
		if (!dragPlayButton.isShown())
		{
			dragPlayButton.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			dragPlayButton.setVisibility(View.VISIBLE);
			dragPlayButton.bringToFront();
			dragPlayButton.invalidate();
			dragPlayButton.setSelected(false);
		}
	}

	/**
	 * Remembers whether the play-screen panel was visible, fades in the remove target if it is not
	 * already visible, and hides the panels when they were showing.
	 */
	public void showTrashBar()
	{
		titleWasVisible = playScreenBackground.getVisibility() == View.VISIBLE;
		if (dragRemoveButton.getVisibility() != View.VISIBLE)
		{
			dragRemoveButton.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			dragRemoveButton.setVisibility(View.VISIBLE);
			dragRemoveButton.bringToFront();
			dragRemoveButton.invalidate();
			dragRemoveButton.setSelected(false);
		}
		if (titleWasVisible)
			hidePanels();
	}

	/**
	 * A loader starts only when none is recorded; the stop method clears the field so a new one
	 * can start.
	 */
	public void startLoadMovieThread()
	{
		if (loadMovieThread == null)
		{
			loadMovieThread = new LoadMovieThread(this);
			loadMovieThread.start();
		}
	}

	/**
	 * Same stop handshake as stopLoadAudioThread, removing messages 15 and 22 instead.
	 */
	public void stopLoadMovieThread()
	{
		if (loadMovieThread != null)
		{
			Logger.debug(tag, "StopLoadMovieThread s");
			if (loadMovieThread.isAlive())
			{
				loadMovieStop = true;
				while (loadMovieStop)
				{
					try
					{
						Thread.sleep(100L);
					} catch (Exception ex)
					{
					}
				}
			}
			uiHandler.removeMessages(15);
			uiHandler.removeMessages(22);
			Logger.debug(tag, "StopLoadMovieThread e");
			loadMovieThread = null;
		}
	}

	public void startLoadImageThread()
	{
		if (loadImageThread == null)
		{
			loadImageThread = new LoadImageThread(this);
			loadImageThread.start();
		}
	}

	/**
	 * Same stop handshake, removing message 13.
	 */
	public void stopLoadImageThread()
	{
		if (loadImageThread != null)
		{
			if (loadImageThread.isAlive())
			{
				loadImageStop = true;
				while (loadImageStop)
				{
					try
					{
						Thread.sleep(100L);
					} catch (Exception ex)
					{
					}
				}
			}
			uiHandler.removeMessages(13);
			loadImageThread = null;
		}
	}

	public void startLoadAudioThread()
	{
		if (loadAudioThread == null)
		{
			loadAudioThread = new LoadAudioThread(this);
			loadAudioThread.start();
		}
	}
}
