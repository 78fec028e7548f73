/*
 * Runs the video editing screen. It sizes the preview, resource grid and timeline from the
 * display, builds the video and audio lists and the effect adapters over shared QditorData lists,
 * and wires the tabs, drag targets and player controls. Media reaches the timeline from launch
 * intents and activity results, or a saved project XML file restores it, and deleteClip removes
 * clips while recording undo snapshots. Many callbacks only post numbered messages to uiHandler,
 * an EditHandler that does the UI work. Layout must run before the adapters are created because it
 * computes their cell sizes, and rotation rebuilds the views and replays that sequence.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysaza.qditorproluno.AnimRes;
import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.AppSettings;
import com.cysaza.qditorproluno.data.ClipProperties;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FileBgmClip;
import com.cysaza.qditorproluno.effect.clip.FileMovieClip;
import com.cysaza.qditorproluno.effect.clip.FileClip;
import com.cysaza.qditorproluno.effect.clip.PhotoClip;
import com.cysaza.qditorproluno.efs.Downloads;
import com.cysaza.qditorproluno.efs.ProgressListener;
import com.cysaza.qditorproluno.manager.DataManager;
import com.cysaza.qditorproluno.manager.NativeInterface;
import com.cysaza.qditorproluno.manager.ProjectXmlManager;
import com.cysaza.qditorproluno.player.CPlayer;
import com.cysaza.qditorproluno.player.PlayerCallback;
import com.cysaza.qditorproluno.tracking.AnalyticsTracker;
import com.cysaza.qditorproluno.ui.clips.ClipGridAdapter;
import com.cysaza.qditorproluno.ui.clips.ClipListAdapter;
import com.cysaza.qditorproluno.ui.dialogs.BgMusicTrackDialog;
import com.cysaza.qditorproluno.ui.dialogs.ConfirmDialog;
import com.cysaza.qditorproluno.ui.dialogs.CropDialog;
import com.cysaza.qditorproluno.ui.dialogs.ImageSettingDialog;
import com.cysaza.qditorproluno.ui.dialogs.ProjectNameDialog;
import com.cysaza.qditorproluno.ui.dialogs.SettingDialog;
import com.cysaza.qditorproluno.ui.dialogs.ShareVideoDialog;
import com.cysaza.qditorproluno.ui.dialogs.TextSettingDialog;
import com.cysaza.qditorproluno.ui.dialogs.TransitionDialog;
import com.cysaza.qditorproluno.ui.dialogs.VideoSettingDialog;
import com.cysaza.qditorproluno.ui.util.TimeUtils;
import com.cysaza.qditorproluno.ui.views.AbsoluteLayoutParams;
import com.cysaza.qditorproluno.ui.views.CPlayerScreen;
import com.cysaza.qditorproluno.ui.views.ClipListener;
import com.cysaza.qditorproluno.ui.views.ImageListLayout;
import com.cysaza.qditorproluno.ui.views.PlayerControlCallback;
import com.cysaza.qditorproluno.ui.views.PlayerEditListener;
import com.cysaza.qditorproluno.ui.views.QditorRenderer;
import com.cysaza.qditorproluno.ui.views.RendererReadyListener;
import com.cysaza.qditorproluno.ui.views.TimelineScrollView;
import com.cysaza.qditorproluno.ui.views.TimelineView;
import com.cysaza.qditorproluno.model.UploadInfo;
import com.cysaza.qditorproluno.ui.widgets.MySeekBar;
import com.cysaza.qditorproluno.ui.widgets.StrokeTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Timer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Serves as the player listener, the download progress listener, the clip listener for timeline
 * selections and the player control callback. Several of these callbacks post a message to
 * uiHandler rather than touching views themselves.
 */
public class EditActivity extends WakeLockActivity implements
		ProgressListener, PlayerCallback,
		ClipListener, PlayerControlCallback {
	
	/**
	 * Static, so it counts tutorial toast attempts for the whole process. showTutorialToast stops
	 * showing the toast once this passes 3, whatever the persisted counter says.
	 */
	private static int tutorialToastCount = 0;
	
	public View playScreenBackground;
	public CPlayerScreen playerScreen;
	public MySeekBar playSeekBar;
	public Button playButton;
	public TextView fpsText;
	public Timer hideControlsTimer;
	/**
	 * Default text for ProjectNameDialog; taken from the intent for a new project or from the name
	 * attribute of project_info when a file is loaded.
	 */
	public String projectName = "";

	/**
	 * Path of the last exported video. It is filled from the project_info exportfile attribute or
	 * by onStateChanged, and handed to ShareVideoDialog.
	 */
	String exportFile = "";
	
	/**
	 * Four sample clips: slot 0 holds Sample1.jpg, slots 1 and 2 the two transition samples and
	 * slot 3 SampleImage.jpg. All are filled by initSampleEffectsLoaded and released in
	 * releaseResources.
	 */
	public PhotoClip[] sampleEffects = new PhotoClip[1+3];
	public PhotoClip sampleMusicEffect = new PhotoClip();
	Drawable playDrawable;
	Drawable pauseDrawable;

	/**
	 * Name of the project XML file under StorageUtil.projectDir. It stays null for a new project,
	 * and then onStateChanged writes the export path into no project file.
	 */
	String projectFileName = null;

	/**
	 * Static reference to the live activity, set in initActivity and cleared in releaseResources.
	 * nativeOnFromBuffer reaches the activity only through it, and releaseResources treats null as
	 * already released.
	 */
	public static EditActivity instance = null;
	public Handler uiHandler;
	public GridView effectGrid;
	TimelineView timelineView;
	public int qualityMode;

	public AnimationDrawable loadingAnimation =  null ;
	private AudioManager audioManager =  null ;
	public Timer toastTimer =  null ;
	public Boolean sceneVisibleFlag = true ;
	public Boolean fullscreenFlag = false ;
	private int defaultSampleType = 21;
	private int pendingTab = 0;
	private int pendingIndex = 0;
	private int maxTimelineWidth = 575;
	/**
	 * Base height that initActivity rescales against the display height: it stays 48 on an
	 * 800-pixel-tall display and becomes 24 on a 1600-pixel one.
	 */
	private int timelineHeight = 48;
	private float dragStartX = 0.0f;
	private float dragStartY = 0.0f;
	private float dragScale = 100.0f;

	/**
	 * Cell size for every thumbnail grid and list, computed by layoutScreenArea and handed to the
	 * adapters and ImageListLayouts. The height is always two thirds of the width, in integer
	 * pixels.
	 */
	private int thumbWidth;
	private int thumbHeight;
	
	private View layoutFileMediaTab;
	private View layoutFileAudioTab;
	private View layoutGridView;
	
	View btnHideResource;
	View btnShowResource;
	View resourceGrid;
	View dragPlayButton;
	View dragRemoveButton;
	private TextView curTimeText;
	private TextView totalTimeText;
	public LinearLayout timelineArea;
	public FrameLayout screenArea;
	public FrameLayout subtitleArea;
	/**
	 * Set at startup from whether the inflated layout lacks subtitle_area; onConfigurationChanged
	 * later sets it from the new orientation instead.
	 */
	boolean portrait = false;
	/**
	 * Number of thumbnail rows needed to cover the resource area, rounded up. Adapters multiply it
	 * by the column count to get their minimum cell count.
	 */
	private int trackCount = 5;
	
	/**
	 * Records whether the play overlay was visible when the delete target appeared, so the toolbar
	 * is hidden only in that case.
	 */
	boolean playScreenWasVisible = false;

	public ImageListLayout mediaList = null;
	public ImageListLayout audioList = null;
	
	public ClipGridAdapter mediaAdapter = null ;
	public ClipGridAdapter transAdapter = null ;
	public ClipGridAdapter imageAniAdapter = null ;
	public ClipGridAdapter imageBaseAdapter = null ;
	public ClipGridAdapter imageFrameAdapter = null ;
	public ClipGridAdapter imageFilterAdapter = null ;
	public ClipGridAdapter textStickerAdapter = null ;
	public ClipGridAdapter textDialogAdapter = null ;
	public ClipListAdapter textBaseAdapter = null ;
	public ClipGridAdapter textNewsAdapter = null ;
	public ClipListAdapter textTitleAdapter = null ;
	public ClipListAdapter titleOpeningAdapter = null ;
	public ClipListAdapter titleEndingAdapter = null ;
	
	private View mediaLayout;
	private View transLayout;
	private View imageLayout;
	private View textLayout;
	private View titleLayout;
	private View tabMedia;
	private View tabTrans;
	private View tabImage;
	private View tabString;
	private View tabTitle;
	private View videoButton;
	private View photoButton;
	private View audioButton;
	private View imageAniButton;
	private View imageBaseButton;
	private View imageFrameButton;
	private View imageFilterButton;
	private View textStickerButton;
	private View textDialogButton;
	private View textBaseButton;
	private View textNewsButton;
	private View textTitleButton;
	private View titleOpeningButton;
	private View titleEndingButton;
	/**
	 * Holds the selected top tab (getValue) and, for each tab, the selected sub-button (getSlot).
	 * initTabs and the update*Tab methods read it to choose the visible panel and the grid
	 * adapter.
	 */
	EditStateHolder tabState;
	/**
	 * Path given to setPendingPath just before it posts message 102; initHandler resets it to the
	 * empty string.
	 */
	String pendingPath;
	/**
	 * Content URI that readPathFromIntent queries when a result intent carries no data.
	 */
	Uri pendingUri;
	
	UploadInfo uploadInfo = new UploadInfo();
	private int tutorialStep = 0;
	
	public SettingDialog clipDialog = null;
	/**
	 * Keeps the settings of an open SettingDialog across a rotation so the dialog can be recreated
	 * with the same values.
	 */
	public ClipProperties projectState = null;
	public boolean dialogWasOpen = false;
	public boolean resourceWasVisible = false;
	public boolean playerFullScreen = false;
	/**
	 * Copied from the intent's newLoad extra. When true, onDestroy also tears down DataManager and
	 * shuts the application down.
	 */
	private boolean newLoad = false;
	
	ShareVideoDialog exportDialog = null;
	CropDialog uploadDialog = null;

	private Thread loadMovieThread = null;
	/**
	 * Cancellation handshake with the movie loader: stopLoadMovieThread sets it and waits until
	 * the flag reads false again. It is volatile so the two threads see each other's writes.
	 */
	volatile boolean stopLoadMovieFlag = false;
	
	private Thread loadImageThread = null;
	volatile boolean stopLoadImageFlag = false;
	
	private Thread loadTextThread = null;
	volatile boolean stopLoadTextFlag = false;

	/**
	 * Fallback path for camera results when the returned URI cannot be resolved; it is also the
	 * file deleted on a cancelled capture in that case.
	 */
	String cameraOutputPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null saved state means the system recreated this activity, so it closes at once
		// instead of rebuilding the editor from a restored bundle.
		if (savedInstanceState != null) {
			finish();
			return ;
		}
		Logger.logError(logTag, "onCreate s");
		setContentView(Layouts.activity_edit);
		
		// Both drawables are optional: if decoding runs out of memory the field stays null and
		// startup continues.
		try {
			playDrawable =  getResources().getDrawable(DrawableRes.btn_play);
		} catch (OutOfMemoryError e) {
			Log.e(logTag, "PlayBtn getDrawable", e) ;
			playDrawable = null ;
		}
		
		try {
			pauseDrawable = getResources().getDrawable(DrawableRes.btn_pause);
		} catch (OutOfMemoryError e) {
			Log.e(logTag, "PauseBtn getDrawable", e) ;
			pauseDrawable = null ;
		}
		
		// Action style 0 is the normal preview mode; onConfigurationChanged checks it and
		// onActivityResult resets it after the full-screen player.
		QditorData.defaultActionStyle = 0;
		
        Point point = new Point(); 
        getWindowManager().getDefaultDisplay().getSize(point);
        int width = point.x;
        int height = point.y;

		subtitleArea = (FrameLayout)findViewById(ViewIds.subtitle_area);
        // Only the landscape layout contains subtitle_area, so a null lookup is how the
        // orientation is detected here.
        portrait = subtitleArea == null;
        
        if(portrait && height < width){
        }

		// Publishes the display width and height through RenderUtil statics and derives AppConfig
		// defaults from the height. With a 1080-pixel height, defaultScaleX is about 124.1,
		// defaultScaleY is three times that, and defaultRadiusY is about 121.1.
		RenderUtil.lastSize = point.x;
		RenderUtil.tempScale = point.y;
		AppConfig.defaultScaleX = RenderUtil.tempScale / 8.7f;
		AppConfig.defaultScaleY = AppConfig.defaultScaleX * 3.0f;
		AppConfig.defaultRadiusX = AppConfig.defaultScaleX * 6.0f / 5.0f;
		AppConfig.defaultRadiusY = RenderUtil.tempScale / 8.7f - 3.0f;

		// The preview height is fixed at 450 and the width follows the aspect ratio chosen by
		// actionStyle: 0 gives 4:3, 1 gives 3:2 and any other value 16:9.
		AppConfig.previewHeight = 450;
		if(QditorData.actionStyle == 0) {
			AppConfig.previewWidth = (int)(AppConfig.previewHeight * 4.0f/3.0f);
		}
		else if(QditorData.actionStyle == 1) {
			AppConfig.previewWidth = (int)(AppConfig.previewHeight * 3.0f/2.0f);
		}
		else {
			AppConfig.previewWidth = (int)(AppConfig.previewHeight * 16.0f/9.0f);
		}
		// Clearing the two low bits rounds the width down to a multiple of 4: 4:3 gives 600, 3:2
		// gives 675 rounded down to 672, and 16:9 gives 800.
		AppConfig.previewWidth = AppConfig.previewWidth & 0xFFFFFFFC;
		QditorData.applyActionStyle(QditorData.actionStyle);

     	// The native screen mode and the player output format are both set to the same preview
     	// size. stopAll halts any running playback before the format changes.
     	NativeInterface.nativeSetPlayerScreenMode(0, AppConfig.previewWidth, AppConfig.previewHeight);
        NativeInterface.nativeSetFullScreenMode(0);
        QditorApplication.cPlayer.stopAll();
        QditorApplication.cPlayer.setupOutputFormat(AppConfig.previewWidth, AppConfig.previewHeight);
        
		// initActivity creates every view and adapter, so it must run before a project is loaded
		// into the timeline or any media is added.
		initActivity();
		Intent i = getIntent();
		// Flag 1 (also the default) and flag 5 start a new project named by the extra. Any other
		// flag opens the saved project file named by the projectName extra and rewinds playback to
		// 0.
		int flag = i.getIntExtra("flag", 1);
		if (flag != 1 && flag != 5) {
			projectFileName = i.getStringExtra("projectName");
			loadProjectFile(projectFileName);
			QditorApplication.cPlayer.seekTo(0);
		}
		else {
			projectName = i.getStringExtra("projectName");
			// A new project starts with the background music clip prepared from
			// QditorData.noneLabel.
			addBackgroundMusicFromSettings();
		}
		// dataReady is cleared after setup, so confirmExit skips the save prompt until something
		// sets it again.
		QditorData.dataReady = false;
		
		AppSettings settings = AppSettings.getInstance(this.getApplicationContext());
		// The second tutorial screen is shown once: the setting is disabled before the tutorial
		// activity starts.
		if (settings.isTutorial2Enabled())
		{
			settings.disableTutorial2();
			Intent newIntent = new Intent(this, Tutorial2Activity.class);
			startActivity(newIntent);
		}
		AnalyticsTracker.getInstance().sendScreen("EditActivity");
		Logger.logWarning(logTag, "onCreate e");
		
		// Runs after the new-project setup, so for flag 5 the passed media is added on top of an
		// already prepared timeline.
		handleIntentFlag(getIntent());
		Downloads.setProgressListener(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// A new intent delivered to this existing instance goes through the same flag handling, so
		// flag 5 media is added without rebuilding the screen.
		handleIntentFlag(intent);
	}
	
	/**
	 * Only flag 5 does anything. The path extra is split into directory and file name, for example
	 * /sdcard/DCIM/a.jpg gives /sdcard/DCIM/ and a.jpg. An image is added as a type 12 photo; a
	 * video clears movieClips and opens the crop dialog through addVideoClip.
	 */
	private void handleIntentFlag(Intent intent) {
		int flag = intent.getIntExtra("flag", 1);
		
		if (flag == 5) {
			String path = intent.getStringExtra("path");
			boolean isImage = intent.getBooleanExtra("image", true);
			newLoad  = intent.getBooleanExtra("newLoad", false);
			
			String filename = StorageUtil.getFileName(path);
			// Keeps everything before the last occurrence of the file name, including the trailing
			// separator, because the callers join directory and name without adding one.
			path = path.substring(0,path.lastIndexOf(filename));
			if (isImage) {
				addMediaToTimeline(path, filename, 12);
			}
			else {
				QditorData.movieClips.clear();
				addVideoClip(path, filename);
			}
		}
	}
	
	// Directory path and file name.
	void addMediaToTimeline(String filepath, String filename, int file_type) {
		// Type 11 is a video. The clip is kept only if loadThumbnail yields a positive duration;
		// otherwise it is released and errorCode picks the toast. -4 and -3 mean bad content, -2
		// too short, -1 too big, and any other code shows nothing.
		if (file_type == 11) {
			FileMovieClip effect = new FileMovieClip(0, 0, filepath + filename);
			effect.sourcePath = filepath + filename;
			effect.captionBox[0] = filename;
			effect.loadThumbnail();
			
			if (effect.duration > 0) {
				QditorData.movieClips.addTrack(effect);
				// Switches the UI to the media tab's video list and rebuilds it so the new clip is
				// listed; the clip is then dropped at the timeline end.
				tabState.setValue(0);
				tabState.setSlot(0, 0);
				initTabs();
				mediaList.rebuild(true);
				
				// The clip may be placed anywhere up to the end of the current timeline, with the
				// timeline's end time converted to a pixel x.
				int maxTimelineEnd = TimeUtils.timeToPixel((int) TimelineView.instance.duration);
				TimelineView.instance.OnMediaDragDrop(effect, 0, maxTimelineEnd, 0);
			}
			else {
				RenderUtil.releaseEffect(effect);
				switch(effect.errorCode) {
				case -4:
				case -3:
					Toast.makeText(this, ResourceIds.msg_video_bad_content, Toast.LENGTH_LONG).show();
					break;
				case -2:
					Toast.makeText(this, ResourceIds.msg_video_short_time, Toast.LENGTH_LONG).show();
					break;
				case -1:
					Toast.makeText(this, ResourceIds.msg_video_big_size, Toast.LENGTH_LONG).show();
					break;
				}
			}
		}
		else if (file_type == 12) {
			// Type 12 is a photo. It joins photoClips only if a thumbnail bitmap could be decoded,
			// but the photo grid is selected and scrolled to its last cell in either case.
			PhotoClip effect = new PhotoClip(0, 0, filepath + filename);
			effect.loadThumbnail();
			if (effect.thumbnail.bitmap != null) {
				QditorData.photoClips.add(effect);	
				int maxTimelineEnd = TimeUtils.timeToPixel((int) TimelineView.instance.duration);
				TimelineView.instance.OnMediaDragDrop(effect, 0, maxTimelineEnd, 0);
			}
			else {
				RenderUtil.releaseEffect(effect);
			}
			tabState.setValue(0);
			tabState.setSlot(0, 1);
			effectGrid.setSelection(effectGrid.getCount());
			mediaAdapter.notifyDataSetChanged();
		} 
		else if (file_type == 61) {
			// Type 61 is audio. The clip joins audioClips when loadAudio yields a positive
			// duration, and the audio list is then shown and rebuilt; unlike video and photo,
			// nothing is dropped on the timeline here.
			FileBgmClip effect = new FileBgmClip(0, 0, filepath + filename);
			effect.sourcePath = filepath + filename;
			effect.captionBox[0] = filename;
			effect.loadAudio(true);
			
			if (effect.duration > 0) {
				QditorData.audioClips.addTrack(effect);
			}
			else {
				RenderUtil.releaseEffect(effect);
			}
			tabState.setValue(0);
			tabState.setSlot(0, 2);
			initTabs();
			audioList.rebuild(true);
		}
	}

	/**
	 * Loads a video and, when it has a positive duration, opens CropDialog on it instead of adding
	 * it directly; EffectCancelListener handles a cancel. A failed load releases the clip and
	 * picks the toast by errorCode, as addMediaToTimeline does.
	 */
	private void addVideoClip(String filepath, String filename) {
		FileMovieClip effect = new FileMovieClip(0, 0, filepath + filename);
		effect.sourcePath = filepath + filename;
		effect.captionBox[0] = filename;
		effect.loadThumbnail();
		
		if (effect.duration > 0) {
			uploadDialog = new CropDialog(this, effect);
			uploadDialog.setOnCancelListener(new EffectCancelListener(this, effect));
			uploadDialog.show();
		}
		else {
			RenderUtil.releaseEffect(effect);
			switch(effect.errorCode) {
			case -4:
			case -3:
				Toast.makeText(this, ResourceIds.msg_video_bad_content, Toast.LENGTH_LONG).show();
				break;
			case -2:
				Toast.makeText(this, ResourceIds.msg_video_short_time, Toast.LENGTH_LONG).show();
				break;
			case -1:
				Toast.makeText(this, ResourceIds.msg_video_big_size, Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

	/**
	 * Adds an audio file to audioClips and drops it at the current timeline end without checking
	 * its duration, unlike addMediaToTimeline. The list refresh is posted as message 12 rather
	 * than done directly.
	 */
	public void addMusicClip(String filepath, String filename) {
		FileBgmClip effect = new FileBgmClip(0, 0, filepath + filename);
		effect.sourcePath = filepath + filename;
		effect.captionBox[0] = filename;
		effect.loadAudio(true);
		QditorData.audioClips.addTrack(effect);
		tabState.setValue(0);
		tabState.setSlot(0, 2);
		Message msg = uiHandler.obtainMessage();
		msg.what = 12;
		uiHandler.sendMessage(msg);
		TimelineView.instance.OnMediaDragDrop(effect, 0, TimeUtils.timeToPixel((int) TimelineView.instance.duration), 0);
	}
	
	/**
	 * Splits the screen among preview, subtitle, resource grid and timeline by setting layout
	 * weights, and computes thumbWidth, thumbHeight and trackCount for the resource lists. It must
	 * run after setContentView and before any adapter is created, and again after each rotation.
	 */
	private void layoutScreenArea() {
		screenArea = (FrameLayout)findViewById(ViewIds.screen_area);
        timelineArea = (LinearLayout)findViewById(ViewIds.timeline_area);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        int width = point.x;
        int height = point.y;
        
        // Portrait: the preview is 3:4 of the width and the grid has 4 columns. For width 720,
        // height 1280 and density 2: h is 540, thumbWidth (720 - 16) / 4 = 176, thumbHeight 117,
        // trackCount 540 / 117 rounded up to 5, and timeline weight (896 - 540) * 100 / 1280,
        // about 27.8.
        if(portrait){
        	float density = getResources().getDisplayMetrics().density ;
	      	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)screenArea.getLayoutParams();
			float h = (float)width * 3.0f / 4.0f;
			lp.height = (int)h;
			screenArea.setLayoutParams(lp);
			thumbWidth = (int)((width - (int)(2.0f * density) * 4) / 4.0f );
			thumbHeight = 2 * thumbWidth / 3;
			if((int)h % thumbHeight == 0) {
				trackCount = (int)(h / thumbHeight);
			}else {
				trackCount = (int)(h / thumbHeight) + 1;
			}
			
			lp = (LinearLayout.LayoutParams)timelineArea.getLayoutParams();
			lp.weight = (height * 70/100 - h) * 100.0f / height;
			timelineArea.setLayoutParams(lp);
        }
        else{
        	float density = getResources().getDisplayMetrics().density ;
	      	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)screenArea.getLayoutParams();
			float w = (float)(width * 4 / 6);
			float h = 9.0f * w / 16.0f;
			lp.weight = h * 60.0f / height;
			screenArea.setLayoutParams(lp);
			
			subtitleArea = (FrameLayout)findViewById(ViewIds.subtitle_area);
	       	lp = (LinearLayout.LayoutParams)subtitleArea.getLayoutParams();
			float sh = height / 6.0f;
			lp.weight = sh * 40.0f / h;
			subtitleArea.setLayoutParams(lp);
			
			thumbWidth = (int)((w - (int)(2.0f * density) * 5) / 5.0f );
	       	thumbHeight = 2 * thumbWidth / 3;
	       	// Rows are counted against three quarters of the preview height rather than the full
	       	// height.
	       	int longHeight = (int)(h * 3.0f / 4.0f);
	       	if(longHeight % thumbHeight == 0) {
				trackCount = longHeight / thumbHeight;
			}else {
				trackCount = longHeight / thumbHeight + 1;
			}
	       	
			RelativeLayout rl = (RelativeLayout)findViewById(ViewIds.resource_grid_sub);
			lp = (LinearLayout.LayoutParams)rl.getLayoutParams();
			lp.weight = (h - sh) * 40.0f / h;
			rl.setLayoutParams(lp);
			
			lp = (LinearLayout.LayoutParams)timelineArea.getLayoutParams();
			lp.weight = (height - h) * 60.0f / height;
			timelineArea.setLayoutParams(lp);
        }
        
        // The player screen is looked up and wired only while not in full-screen mode;
        // onActivityResult calls this method again once full-screen ends.
        if(!playerFullScreen){
            playerScreen = (CPlayerScreen)findViewById(ViewIds.playerscreen);
            playerScreen.setEditText((EditText)findViewById(ViewIds.txtEditClip)) ;
            playerScreen.setPlayer(QditorApplication.cPlayer);
            playerScreen.setRenderData((RendererReadyListener) null) ;
            playerScreen.setOnShowHidePlayerButtonListener(this);
            playerScreen.setOnApplyEditListener(new PlayerEditListener(playerScreen));
        }
        // The show-resource button is looked up again on every layout because a rotation replaces
        // the view.
        btnShowResource = (Button)findViewById(ViewIds.btnShowResource);
        btnShowResource.setOnClickListener(new EditRetryClickListener(this));
	}

	/**
	 * In landscape each side bar gets one sixth of the display width, for example 320 pixels on a
	 * 1920-wide screen; portrait leaves the bar sizes unchanged.
	 */
	private void adjustSideBars() {
		if(!portrait){
			Point point = new Point();
			getWindowManager().getDefaultDisplay().getSize(point);
			int width = point.x;
			View view = findViewById(ViewIds.leftbar);
			ViewGroup.LayoutParams lp;
			lp = view.getLayoutParams();
			lp.width = width / 6;
			view.setLayoutParams(lp);
			view = findViewById(ViewIds.rightbar);
			lp = view.getLayoutParams();
			lp.width = width / 6;
			view.setLayoutParams(lp);
		}
	}

	/**
	 * Builds the editing screen in a fixed order. layoutScreenArea sets the cell sizes the
	 * adapters need, initHandler creates uiHandler before anything posts to it, and
	 * createResourceLists goes last because its initTabs call uses the grid, the sub-tab buttons
	 * and the adapters made by the earlier steps.
	 */
	private void initActivity() {
		Logger.logWarning(logTag, "init s");
		playerFullScreen = false;
		projectState = new ClipProperties();
		hideControlsTimer = null;
		Point point = new Point(); 
		getWindowManager().getDefaultDisplay().getSize(point);
        // Scales the base timeline height against an 800-pixel display height.
        timelineHeight = (int)(timelineHeight * 800.0f /point.y);
        
		// currentIndex is the x of the playhead, half the width in portrait and a third in
		// landscape; initTimeline pads the timeline and places the arrow with it.
		if(portrait) {
			AppConfig.currentIndex = point.x / 2; 
		}
		else {
			AppConfig.currentIndex = point.x / 3;
		}
		
		instance = this;
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// The player reports to this activity from now on; releaseResources detaches it again.
		QditorApplication.cPlayer.setListener(this);
		
		tabState = new EditStateHolder(this);
		adjustSideBars();
		layoutScreenArea();
		initTimeline();
		initSampleEffectsLoaded();
		initHandler();
		bindToolbarButtons();
		initSampleEffects();
		initResourceGrid();
		bindMediaButtons();
		bindImageButtons();
		bindTextButtons();
		bindTitleButtons();
		initPlayerControls();
		createResourceLists();
        startPreloadThread();
		Logger.logWarning(logTag, "init e");
	}
	
	/**
	 * Starts a RemoveMessagesThread with this activity; no reference to the thread is kept.
	 */
	private void startPreloadThread() {
		new RemoveMessagesThread(this).start();
	}
	
	/**
	 * Frees native textures and effects, then requests one render so the screen is redrawn without
	 * them. It is used before leaving and before a rotation rebuilds the layout.
	 */
	private void releaseRenderer() {
		NativeInterface.nativeReleaseTexture();
		CPlayer.resetNativeEffects();
        playerScreen.requestRender();
	}
	
	/**
	 * Turns a raw RGB_565 frame into screenshot.jpg under the storage root and stores that path in
	 * PreviewActivity.pendingPath, then resets native effects and posts a redraw. It is static and
	 * reaches the activity only through instance, which must not be null when it runs.
	 */
	public static void nativeOnFromBuffer(byte[] buff, int width, int height) {
		Bitmap originBitmap = BitmapUtils.fromRawBuffer(buff, width, height, Bitmap.Config.RGB_565) ;
		Matrix matrix = new Matrix() ;
		matrix.setScale(1, -1) ; // flip vertically
		Bitmap bitmap = BitmapUtils.copyWithMatrix(originBitmap, 0, 0, width, height, matrix, false) ;
		// The unflipped bitmap is recycled as soon as the copy exists, and the copy right after
		// saving, so at most two frames are held at once.
		BitmapUtils.recycle(originBitmap) ;
		
		PreviewActivity.pendingPath = StorageUtil.storageRoot + "screenshot.jpg";
		BitmapUtils.saveJpeg(bitmap, PreviewActivity.pendingPath);
		BitmapUtils.recycle(bitmap);
		CPlayer.resetNativeEffects();
		instance.sendRedrawMessage();
	}
	
	/**
	 * uiHandler must exist before any send*Message call; initActivity runs this before binding any
	 * listener.
	 */
	private void initHandler() {
		pendingPath = "";
		uiHandler = new EditHandler(this);
	}
	
	/*------------------------ tutorials ------------------------------*/
	
	final void showTutorialToast() {
		// Shows the tip only while the persisted count is below 20 and this process has called it
		// at most 3 times; the static counter goes up before the check, so the fourth call fails.
		// Each toast shown adds one to the persisted count.
		tutorialToastCount ++;
		SharedPreferences sp = getSharedPreferences("toast_show_cnt",  MODE_PRIVATE);
		int toast_show_cnt = sp.getInt("toast_show_cnt", 0) ;
		if(toast_show_cnt < 20 && tutorialToastCount < 4){
			Toast.makeText(EditActivity.this, getString(ResourceIds.msg_tutorial2_txt2), Toast.LENGTH_LONG).show();
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("toast_show_cnt", toast_show_cnt + 1);
			editor.commit();
		}
	}
	
	final void showExportDialog() {
		// Passes 1 for portrait and 2 for landscape; onConfigurationChanged updates an open dialog
		// with the same codes.
		exportDialog = new ShareVideoDialog(this, projectFileName, exportFile, uploadInfo, portrait ? 1 : 2);
		exportDialog.setOnCancelListener(new DialogCancelListener(EditActivity.this));
		exportDialog.show();
	}
	
	/*------------------------ timeline ---------------------------*/
	
	private void initTimeline() {
		// TimelineView keeps the scroll view in a static field, so it is refreshed on each layout.
		TimelineView.scrollView = (TimelineScrollView)findViewById(ViewIds.tlScrollView);
        timelineView = (TimelineView)findViewById(ViewIds.timelineCtrl);
        // Padding of currentIndex on both sides lets the start and end of the timeline scroll
        // under the playhead arrow, whose left margin is set to the same value.
        timelineView.setPadding(AppConfig.currentIndex, 0, AppConfig.currentIndex, 0);
        timelineView.setupDragListener();
        
        View view = findViewById(ViewIds.arrowImg);
        FrameLayout.LayoutParams lp = 
			(FrameLayout.LayoutParams) view.getLayoutParams();
        lp.leftMargin = AppConfig.currentIndex;
        view.setLayoutParams(lp);
	}
	
	/**
	 * Redraws the timeline views, scrolls them to QditorData.pendingCount and lets the player seek
	 * to the scroll position; onConfigurationChanged stores pendingCount before a rotation.
	 */
	public void updateFpsText() {
		timelineView.refreshViews();
		timelineView.setCurrentPosition(QditorData.pendingCount, 0);
		QditorApplication.cPlayer.seekToTimelineScroll();
	}
	
	/**
	 * Resizes the background music clip on track 4: a clip labelled None gets duration 0, and any
	 * other background clip gets the data manager's total duration. Its view is then moved to the
	 * recomputed rect. Only the first background clip is handled, and nothing happens while the
	 * timeline is previewing or when track 4 is empty.
	 */
	public void updateFpsTextLayout() {
		if (timelineView == null || timelineView.tracks == null || timelineView.tracks[4] == null
				|| timelineView.tracks[4].clips == null || timelineView.tracks[4].clips.size() == 0) {
			return;
		}
		
		if (QditorApplication.cPlayer != null && QditorApplication.cPlayer.isPreviewTimeline()) {
			return;
		}
		
		int count = timelineView.tracks[4].clips.size();
		for (int i=0; i<count; ++i) {
			// Every clip on track 4 is cast to FileBgmClip, so that track must hold only music
			// clips.
			FileBgmClip effect = (FileBgmClip) timelineView.tracks[4].clips.get(i);
			if(effect.isBackground()) {
				if (effect.captionBox[0].equals("None")) {
					effect.duration = 0;
				}
				else {
					effect.duration = QditorApplication.dataManager.getTotalDuration();
				}
				if(effect.view != null) {
					Rect pos = timelineView.getClipRect(effect, effect.view.getKind() / 2);
					AbsoluteLayoutParams lp = new AbsoluteLayoutParams(pos.width(),pos.height(),pos.left, pos.top);
					effect.view.setLayoutParams(lp);
				}
				return;
			}
		}
	}
	
	/*----------------------- data lists --------------------------*/
	
	public void startLoadMovieThread() {
		// Starts at most one loader; further calls are ignored until stopLoadMovieThread clears
		// the field.
		if(loadMovieThread == null) {
			loadMovieThread = new InitMovieClipsThread(this);
			loadMovieThread.start();
		}
	}	
	
	/**
	 * Asks a running loader to stop by setting stopLoadMovieFlag, then sleeps in 100 ms steps
	 * until the flag reads false again, so the call blocks until the loader resets it. Pending
	 * messages 15 and 22, the video list refreshes in handleListUpdate, are then removed from the
	 * queue.
	 */
	public void stopLoadMovieThread() {
		if(loadMovieThread != null) {
			Logger.logWarning(logTag, "StopLoadMovieThread s");
			if(loadMovieThread.isAlive()) {
				stopLoadMovieFlag = true;
				while(stopLoadMovieFlag == true) {
					try {
						Thread.sleep(100);
					} catch (Exception e) {
					}
				}
			}
			uiHandler.removeMessages(15);
			uiHandler.removeMessages(22);
			Logger.logWarning(logTag, "StopLoadMovieThread e");
			loadMovieThread = null;
		}
	}
	
	public void startLoadImageThread() {
		if(loadImageThread == null) {
			loadImageThread = new InitPhotoClipsThread(this); 
			loadImageThread.start();
		}
	}	
	
	/**
	 * Same handshake as stopLoadMovieThread for the photo loader; afterwards pending message 13,
	 * the photo grid refresh, is removed.
	 */
	public void stopLoadImageThread() {
		if(loadImageThread != null) {
			if(loadImageThread.isAlive()) {
				stopLoadImageFlag = true;
				while(stopLoadImageFlag == true) {
					try {
						Thread.sleep(100);
					} catch (Exception e) {
					}
				}
			}
			uiHandler.removeMessages(13);
			loadImageThread = null;
		}
	}
	
	public void startLoadTextThread() {
		if(loadTextThread == null) {
			loadTextThread = new InitAudioClipsThread(this); 
			loadTextThread.start();
		}
	}	
	
	/**
	 * Same handshake for the InitAudioClipsThread loader kept in loadTextThread; afterwards
	 * pending messages 16 and 23 are removed.
	 */
	public void stopLoadTextThread() {
		if(loadTextThread != null) {
			if (loadTextThread.isAlive()) {
				stopLoadTextFlag = true;
				while (stopLoadTextFlag == true) {
					try {
						Thread.sleep(100);
					} catch (Exception e) {
					}
				}
			}
			uiHandler.removeMessages(16);
			uiHandler.removeMessages(23);
			loadTextThread = null;
		}
	}
	
	public void sendRedrawMessage() {
		Message msg = uiHandler.obtainMessage();
		msg.what = 30;
		uiHandler.sendMessage(msg);
	}

	/**
	 * Applies one list refresh for a message code. 13 and 14 refresh the photo and animation
	 * grids, 15 and 16 redraw one cell of the video or audio list at index, and 22 trims the video
	 * list and rebuilds it only when index is positive. Other codes are ignored.
	 */
	public void handleListUpdate(int what, int index) {
		switch (what) {
		case 13:
			mediaAdapter.notifyDataSetChanged();
			break;
		case 14:
			imageAniAdapter.notifyDataSetChanged();
			break;
		case 15:
			mediaList.refreshCell(index, 0);
			break;
		case 16:
			audioList.refreshCell(index, 0);
			break;
		case 22:
			mediaList.trimViews();
			if (index > 0) {
				mediaList.rebuild(false);
			}
			break;
		default:
			break;
		}
	}
	
	/*---------------------- develop effects --------------------------*/

	private void initSampleEffects() {
		Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        int width = point.x;
        int height = point.y;
        if(height > width){
        }
		mediaList = createImageListLayout(portrait);
		audioList = createAudioListLayout(portrait);
		
		mediaAdapter = createEffectAdapter(0, 12, portrait, DrawableRes.default_pictures);
		transAdapter = createEffectAdapter(1, 31, portrait, DrawableRes.default_effects);
		imageBaseAdapter = createEffectAdapter(2, 41, portrait, DrawableRes.default_effects);
		imageFrameAdapter = createEffectAdapter(2, 42, portrait, DrawableRes.default_effects);
		imageAniAdapter = createEffectAdapter(2, 43, portrait, DrawableRes.default_effects);
		imageFilterAdapter = createEffectAdapter(2, 45, portrait, DrawableRes.default_effects);
		
		textBaseAdapter = createEffectItemAdapter(3, 51, portrait, DrawableRes.default_effects,DrawableRes.effect_default_bg);
		textTitleAdapter = createEffectItemAdapter(3, 52, portrait, DrawableRes.default_effects,DrawableRes.effect_default_bg);
		textNewsAdapter = createEffectAdapter(3, 53, portrait, DrawableRes.default_effects);
		textDialogAdapter = createEffectAdapter(3, 54, portrait, DrawableRes.default_effects);
		textStickerAdapter = createEffectAdapter(3, 55, portrait, DrawableRes.default_effects);
		
		// A background resource of -1 makes createEffectItemAdapter skip loadDefaultBg for the two
		// title lists.
		titleOpeningAdapter = createEffectItemAdapter(3, 21, portrait, DrawableRes.default_effects,-1);
		titleEndingAdapter = createEffectItemAdapter(3, 22, portrait, DrawableRes.default_effects,-1);
	}
	
	/**
	 * Binds the five top tabs to one shared TabClickListener, then shows the tab held in tabState.
	 */
	private void createResourceLists() {
		tabMedia = findViewById(ViewIds.imgTabMedia);
		tabTrans = findViewById(ViewIds.imgTabTrans);
		tabImage = findViewById(ViewIds.imgTabImage);
		tabString = findViewById(ViewIds.imgTabString);
		tabTitle = findViewById(ViewIds.imgTabTitle);
		
		mediaLayout = findViewById(ViewIds.media_layout);
		transLayout = findViewById(ViewIds.trans_layout);
		imageLayout = findViewById(ViewIds.image_layout);
		textLayout = findViewById(ViewIds.text_layout);
		titleLayout = findViewById(ViewIds.title_layout);
		
		TabClickListener tabClickListener = new TabClickListener(this);
		tabMedia.setOnClickListener(tabClickListener);
		tabTrans.setOnClickListener(tabClickListener);
		tabImage.setOnClickListener(tabClickListener);
		tabString.setOnClickListener(tabClickListener);
		tabTitle.setOnClickListener(tabClickListener);

		initTabs();
	}

	/**
	 * Hides every panel and deselects every tab, then shows only the one tabState.getValue()
	 * selects: 0 media, 1 transitions, 2 image, 3 text, 4 title, and any other value media. The
	 * matching update method then picks the grid adapter.
	 */
	final void initTabs() {
		tabMedia.setSelected(false);
		tabTrans.setSelected(false);
		tabImage.setSelected(false);
		tabString.setSelected(false);
		tabTitle.setSelected(false);
		mediaLayout.setVisibility(View.INVISIBLE);
		transLayout.setVisibility(View.INVISIBLE);
		imageLayout.setVisibility(View.INVISIBLE);
		textLayout.setVisibility(View.INVISIBLE);
		titleLayout.setVisibility(View.INVISIBLE);
		
		layoutFileMediaTab.setVisibility(View.INVISIBLE);
		layoutFileAudioTab.setVisibility(View.INVISIBLE);
		layoutGridView.setVisibility(View.INVISIBLE);

		// release memory
		ListAdapter adapter = effectGrid.getAdapter();
		// effectGrid has no adapter until a tab has been shown once, so the release step is
		// skipped then.
		if (adapter != null) {
			if (adapter instanceof ClipListAdapter) {
				((ClipListAdapter) adapter).clearCache();
			} else if (adapter instanceof ClipGridAdapter) {
				((ClipGridAdapter) adapter).refreshIfEmpty();
			}
		}
		
		switch(tabState.getValue()) {
		case 0:
			tabMedia.setSelected(true);
			mediaLayout.setVisibility(View.VISIBLE);
			updateMediaTab();
			break;
		case 1:
			tabTrans.setSelected(true);
			transLayout.setVisibility(View.VISIBLE);
			layoutGridView.setVisibility(View.VISIBLE);
			transAdapter.clearHighlight();
			effectGrid.setAdapter(transAdapter);
			break;
		case 2:
			tabImage.setSelected(true);
			imageLayout.setVisibility(View.VISIBLE);
			layoutGridView.setVisibility(View.VISIBLE);
			updateImageTab();
			break;
		case 3:
			tabString.setSelected(true);
			textLayout.setVisibility(View.VISIBLE);
			layoutGridView.setVisibility(View.VISIBLE);
			updateTextTab();
			break;
		case 4:
			tabTitle.setSelected(true);
			titleLayout.setVisibility(View.VISIBLE);
			layoutGridView.setVisibility(View.VISIBLE);
			updateTitleTab();
			break;
		default:
			tabMedia.setSelected(true);
			mediaLayout.setVisibility(View.VISIBLE);
			updateMediaTab();
			break;
		}
	}

	/**
	 * Media slot 1 shows the photo grid backed by mediaAdapter, slot 2 the audio list, and any
	 * other value the video list; only the photo case uses effectGrid. It ends by bringing the
	 * resource grid back if it was hidden.
	 */
	final void updateMediaTab() {
		videoButton.setSelected(false);		
		photoButton.setSelected(false);
		audioButton.setSelected(false);
	
		layoutFileMediaTab.setVisibility(View.INVISIBLE);
        layoutFileAudioTab.setVisibility(View.INVISIBLE);
        layoutGridView.setVisibility(View.INVISIBLE);
        mediaAdapter.refreshIfEmpty();
        switch(tabState.getSlot(0)) {
        case 1:
        	photoButton.setSelected(true);
        	layoutGridView.setVisibility(View.VISIBLE);
        	effectGrid.setAdapter(mediaAdapter);
        	break;
        case 2:
        	layoutFileAudioTab.setVisibility(View.VISIBLE);
        	audioButton.setSelected(true);
        	break;
        default:
        	layoutFileMediaTab.setVisibility(View.VISIBLE);
        	videoButton.setSelected(true);
        	break;
        }
        updateResourceGridVisibility();
	}
	
	/**
	 * Image slot 1 means filters, 2 animations, 3 frames and any other value base effects;
	 * onProgress writes the same numbers when a download finishes. All four adapters are refreshed
	 * first so the one that becomes active is filled.
	 */
	final void updateImageTab() {
		imageBaseButton.setSelected(false);		
		imageFrameButton.setSelected(false);
		imageAniButton.setSelected(false);
		imageFilterButton.setSelected(false);
		
		imageBaseAdapter.refreshIfEmpty();
		imageFrameAdapter.refreshIfEmpty();
		imageAniAdapter.refreshIfEmpty();
		imageFilterAdapter.refreshIfEmpty();
        switch(tabState.getSlot(2)) {
        case 1:
        	imageFilterButton.setSelected(true);
        	this.imageFilterAdapter.clearHighlight();
        	effectGrid.setAdapter(this.imageFilterAdapter);
        	break;
        case 2:
        	imageAniButton.setSelected(true);            	
        	this.imageAniAdapter.clearHighlight();
        	effectGrid.setAdapter(imageAniAdapter);
        	break;
        case 3:
        	imageFrameButton.setSelected(true);
        	this.imageFrameAdapter.clearHighlight();
        	effectGrid.setAdapter(this.imageFrameAdapter);
        	break;
        default:
        	imageBaseButton.setSelected(true);
        	this.imageBaseAdapter.clearHighlight();
        	effectGrid.setAdapter(this.imageBaseAdapter);
        	break;
        }
        updateResourceGridVisibility();
	}
	
	/**
	 * Text slot 1 means title, 2 news, 3 dialog, 4 sticker and any other value base text. The two
	 * list adapters drop their cached cells while the grid adapters are refreshed if empty.
	 * refreshActiveAdapter uses the same mapping.
	 */
	final void updateTextTab() {
		textBaseButton.setSelected(false);	
		textTitleButton.setSelected(false);	
		textNewsButton.setSelected(false);
		textDialogButton.setSelected(false);
		textStickerButton.setSelected(false);
		
		textBaseAdapter.clearCache();
		textTitleAdapter.clearCache();
		
		textNewsAdapter.refreshIfEmpty();
		textDialogAdapter.refreshIfEmpty();
		textStickerAdapter.refreshIfEmpty();
        switch(tabState.getSlot(3)) {
        case 1:
        	textTitleButton.setSelected(true);
        	this.textTitleAdapter.clearHighlight();
        	effectGrid.setAdapter(this.textTitleAdapter);
        	break;
        case 2:
        	textNewsButton.setSelected(true);            	
        	this.textNewsAdapter.clearHighlight();
        	effectGrid.setAdapter(textNewsAdapter);
        	break;
        case 3:
        	textDialogButton.setSelected(true);
        	this.textDialogAdapter.clearHighlight();
        	effectGrid.setAdapter(this.textDialogAdapter);
        	break;
        case 4:
        	textStickerButton.setSelected(true);
        	this.textStickerAdapter.clearHighlight();
        	effectGrid.setAdapter(this.textStickerAdapter);
        	break;
        default:
        	textBaseButton.setSelected(true);
        	this.textBaseAdapter.clearHighlight();
        	effectGrid.setAdapter(this.textBaseAdapter);
        	break;
        }
        updateResourceGridVisibility();
	}
	
	/**
	 * Title slot 1 shows ending titles; any other value shows opening titles.
	 */
	final void updateTitleTab() {
		titleOpeningButton.setSelected(false);	
		titleEndingButton.setSelected(false);	
		
		titleOpeningAdapter.clearCache();
		titleEndingAdapter.clearCache();
		
        switch(tabState.getSlot(4)) {
        case 1:
        	titleEndingButton.setSelected(true);
        	this.titleEndingAdapter.clearHighlight();
        	effectGrid.setAdapter(this.titleEndingAdapter);
        	break;
        default:
        	titleOpeningButton.setSelected(true);
        	this.titleOpeningAdapter.clearHighlight();
        	effectGrid.setAdapter(this.titleOpeningAdapter);
        	break;
        }
        updateResourceGridVisibility();
	}
	
	/**
	 * Toolbar listeners are bound again after every setContentView because a rotation creates new
	 * button views.
	 */
	private void bindToolbarButtons() {
		findViewById(ViewIds.btnBack).setOnClickListener(new BackClickListener(this));
		findViewById(ViewIds.imgBtnSaveMini).setOnClickListener(new ExportClickListener(this));
		findViewById(ViewIds.imgBtnUndoMini).setOnClickListener(new PlayToggleClickListener(this));
		findViewById(ViewIds.imgBtnSetting).setOnClickListener(new ShareDialogClickListener(this));
		findViewById(ViewIds.imgBtnDisplay).setOnClickListener(new PictureClickListener(this));
		findViewById(ViewIds.imgBtnCamera).setOnClickListener(new EditMenuClickListener(this));
	}

	private void bindMediaButtons() {
		videoButton = findViewById(ViewIds.imgBtnVideo);
		videoButton.setOnClickListener(new MediaTabFirstClickListener(this));
		videoButton.setOnLongClickListener(new EditImportLongClickListener(this));
		photoButton = findViewById(ViewIds.imgBtnPhoto);
		photoButton.setOnClickListener(new MediaTabSecondClickListener(this));
		photoButton.setOnLongClickListener(new EditImageLongClickListener(this));
		audioButton = findViewById(ViewIds.imgBtnAudio);
		audioButton.setOnClickListener(new MediaTabThirdClickListener(this));
		audioButton.setOnLongClickListener(new EditAudioLongClickListener(this));
	}
	
	private void bindImageButtons() {
		imageBaseButton = findViewById(ViewIds.imgBtnImageBase);
		imageBaseButton.setOnClickListener(new ImageTabFirstClickListener(this));
		imageFrameButton = findViewById(ViewIds.imgBtnImageFrame);
		imageFrameButton.setOnClickListener(new ImageTabFourthClickListener(this));
		imageAniButton = findViewById(ViewIds.imgBtnImageAni);
		imageAniButton.setOnClickListener(new ImageTabThirdClickListener(this));
		imageFilterButton = findViewById(ViewIds.imgBtnImageFilter);
		imageFilterButton.setOnClickListener(new ImageTabSecondClickListener(this));
	}
	
	private void bindTextButtons() {
		textBaseButton = findViewById(ViewIds.imgBtnTextBase);
		textBaseButton.setOnClickListener(new TextTabFirstClickListener(this));
		textTitleButton = findViewById(ViewIds.imgBtnTextTitle);
		textTitleButton.setOnClickListener(new TextTabSecondClickListener(this));
		textNewsButton = findViewById(ViewIds.imgBtnTextNews);
		textNewsButton.setOnClickListener(new TextTabThirdClickListener(this));
		textDialogButton = findViewById(ViewIds.imgBtnTextDialog);
		textDialogButton.setOnClickListener(new TextTabFourthClickListener(this));
		textStickerButton = findViewById(ViewIds.imgBtnTextSticker);
		textStickerButton.setOnClickListener(new TextTabFifthClickListener(this));
		// Marks base text as selected up front; updateTextTab later recomputes the selection from
		// tabState.
		textBaseButton.setSelected(true);
	}

	private void bindTitleButtons() {
		titleOpeningButton = findViewById(ViewIds.imgBtnTitleOpening);
		titleOpeningButton.setOnClickListener(new TitleTabFirstClickListener(this));
		titleEndingButton = findViewById(ViewIds.imgBtnTitleEnding);
		titleEndingButton.setOnClickListener(new TitleTabSecondClickListener(this));
	}
		
	/**
	 * Sets the effect grid to 4 columns in portrait or 5 in landscape, the same column counts the
	 * adapters use for their minimum cell count. The media file list starts visible and the others
	 * hidden, and the two drag targets get listeners for dropping a clip to play or delete it.
	 */
	private void initResourceGrid() {
		resourceGrid = findViewById(ViewIds.resource_grid);
		resourceGrid.setVisibility(View.VISIBLE);
		btnHideResource = (Button)findViewById(ViewIds.btnHideResource);
		btnHideResource.setOnClickListener(new EditToolbarToggleClickListener(this));
		effectGrid = (GridView)findViewById(ViewIds.effectGrid);
		if(portrait) {
			effectGrid.setNumColumns(4);
		}
		else {
			effectGrid.setNumColumns(5);	
		}
		effectGrid.setCacheColorHint(0) ;
		effectGrid.setBackgroundColor(Color.TRANSPARENT) ;
		effectGrid.setDrawingCacheEnabled(false) ;
		
		layoutFileMediaTab = findViewById(ViewIds.layoutfilemediatab);
		layoutFileAudioTab = findViewById(ViewIds.layoutfileaudiotab);
		layoutGridView = findViewById(ViewIds.layoutgridview);
		layoutFileMediaTab.setVisibility(View.VISIBLE);
        layoutFileAudioTab.setVisibility(View.INVISIBLE);
        layoutGridView.setVisibility(View.INVISIBLE);

		dragPlayButton = (ImageButton) findViewById(ViewIds.imgDragPlay);
		dragPlayButton.setOnDragListener(new ClipDragListener(this));
		dragRemoveButton = (ImageButton) findViewById(ViewIds.imgDragRemove);
		dragRemoveButton.setOnDragListener(new DeleteDragListener(this));
	}
	
	/**
	 * Fades the play target in only when it is not already shown, so repeated calls do not restart
	 * the animation.
	 */
	public void showDragPlayButton() {
		if (!dragPlayButton.isShown()) {
			dragPlayButton.startAnimation( AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			dragPlayButton.setVisibility(View.VISIBLE) ;
			dragPlayButton.bringToFront();
			dragPlayButton.invalidate() ;
			dragPlayButton.setSelected(false);
		}
	}
	
	public void showDragRemoveButton() {
		// Overlay visibility is recorded before anything is hidden; the delete target fades in
		// only once, and the toolbar is hidden only when the overlay had been visible.
		playScreenWasVisible = playScreenBackground.getVisibility() == View.VISIBLE;
		if (dragRemoveButton.getVisibility() != View.VISIBLE) {
			dragRemoveButton.startAnimation( AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			dragRemoveButton.setVisibility(View.VISIBLE) ;
			dragRemoveButton.bringToFront();
			dragRemoveButton.invalidate() ;
			dragRemoveButton.setSelected(false);
		}
		if (playScreenWasVisible) {	
			hideToolbar();
		}
	}
	
	public void sendPauseMessage() {
		Message msg = uiHandler.obtainMessage();
		msg.what = 48;
		uiHandler.sendMessage(msg);
	}
	
	/**
	 * Posts a bare message with only its code set, for codes that need no arguments.
	 */
	public void sendMessageWhat(int val) {
		Message msg = uiHandler.obtainMessage();
        msg.what = val;
        uiHandler.sendMessage(msg);
	}
	
	public void sendSaveMessage() {
		Message msg = uiHandler.obtainMessage();
		msg.what = 39;
		uiHandler.sendMessage(msg);
	}
	
	public void sendToggleMessage(boolean isPlaying, int position) {
		Message msg = uiHandler.obtainMessage();
		// Code 33 means playing and 34 not playing; the position travels in arg1.
		msg.what = isPlaying ? 33 : 34;
		msg.arg1 = position;
		uiHandler.sendMessage(msg);
	}
	
	/**
	 * Seeks only when the player has a positive duration, then stops a ready player and sleeps 10
	 * ms before returning.
	 */
	void refreshPlayback(int seekPosition) {
		if(QditorApplication.cPlayer.getDuration() > 0){
			QditorApplication.cPlayer.seekTo(seekPosition);
		}
		if (QditorApplication.cPlayer.isReady()) {
			QditorApplication.cPlayer.stop();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
	 * Preview mode plays from the timeline's data manager; full-screen mode plays from the
	 * settings manager.
	 */
	public void switchTimelineSource() {
		if (!playerFullScreen) {
			QditorApplication.cPlayer.startPlayback(QditorApplication.dataManager);
		}
		else {
			QditorApplication.cPlayer.startPlayback(QditorApplication.settingsManager);
	    }
	}
	
	public void sendStopMessage() {
		Message msg = uiHandler.obtainMessage();
		msg.what = 43;
		uiHandler.sendMessage(msg);
	}
	
	/**
	 * Posts message 19; onProgress sends it after updating the tab state.
	 */
	private void sendRefreshMessage() {
		Message msg = uiHandler.obtainMessage();
		msg.what = 19;
		uiHandler.sendMessage(msg);
	}

	/**
	 * True unless Build.MODEL, lower-cased in the US locale so the check behaves the same in every
	 * user locale, starts with the prefix given below.
	 */
	final boolean isNonLgModel() {
		return !Build.MODEL.toLowerCase(Locale.US).startsWith("lg-");
	}

	final boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
    /**
     * Builds a grid adapter with the thumbnail cell size and a minimum of trackCount full rows;
     * for example trackCount 5 in portrait gives 20 cells over 4 columns. The adapter id picks the
     * backing QditorData list, and ids with no case leave clips unset.
     */
    private ClipGridAdapter createEffectAdapter(int type, int adapterId, boolean portrait, int resid){
		ClipGridAdapter adapter;
		adapter = new ClipGridAdapter(this, adapterId);
		adapter.setActionMode(type);
		adapter.setAdapterFlag(adapterId);
		adapter.setCellWidth(thumbWidth);
		adapter.setCellHeight(thumbHeight);
		if(portrait) {
			adapter.setMinCount(trackCount * 4);
			adapter.setColumnCount(4);
		}
		else {
			adapter.setMinCount(trackCount * 5);
			adapter.setColumnCount(5);
		}
		adapter.setGap(5);
		adapter.setRowSpacing(5);
		adapter.setFixedIconResId(resid);
		adapter.loadFixedIcon();
		switch (adapterId) {
		case 12:
			adapter.clips = QditorData.photoClips;
			break;
		case 31:
			adapter.clips = QditorData.transEffects;
			break;
		case 41:
			adapter.clips = QditorData.imageBaseEffects;
			break;
		case 42:
			adapter.clips = QditorData.imageFrameEffects;
			break;
		case 43:
			adapter.clips = QditorData.imageAniEffects;
			break;
		case 45:
			adapter.clips = QditorData.imageFilterEffects;
			break;
		case 53:
			adapter.clips = QditorData.textNewsEffects;
			break;
		case 54:
			adapter.clips = QditorData.textBalloonEffects;
			break;
		case 55:
			adapter.clips = QditorData.textActionEffects;
			break;
		default:
			break;
		}
		return adapter;
	}
    
    /**
     * List counterpart of createEffectAdapter for ids 21, 22, 51 and 52. A positive bgResid also
     * loads a default cell background and -1 skips it; no action mode, gap or row spacing is set
     * on these adapters.
     */
    private ClipListAdapter createEffectItemAdapter(int type, int adapterId, boolean portrait, int resid,int bgResid){
		ClipListAdapter adapter;
		adapter = new ClipListAdapter(this, adapterId);
		adapter.setAdapterFlag(adapterId);
		adapter.setCellWidth(thumbWidth);
		adapter.setCellHeight(thumbHeight);
		if(portrait) {
			adapter.setMinCount(trackCount * 4);
			adapter.setColumnCount(4);
		}
		else {
			adapter.setMinCount(trackCount * 5);
			adapter.setColumnCount(5);
		}
		adapter.setFixedIconResId(resid);
		adapter.loadFixedIcon();
		if (bgResid > 0) {
			adapter.loadDefaultBg(bgResid);	
		}

		switch (adapterId) {
		case 21:
			adapter.clips = QditorData.titleOpeningEffects;
			break;
		case 22:
			adapter.clips = QditorData.titleEndingEffects;
			break;
		case 51:
			adapter.clips = QditorData.textBaseEffects;
			break;
		case 52:
			adapter.clips = QditorData.textTitleEffects;
			break;
		default:
			break;
		}
		return adapter;
	}

	/**
	 * Wires the video list to its two scroll views and to the shared movieClips list, with list
	 * type 11 and the same cell size and minimum rows as the grids.
	 */
	private ImageListLayout createImageListLayout(boolean portrait) {
		ImageListLayout layout = (ImageListLayout) findViewById(ViewIds.imagelistmedia);
		layout.setScrollView((ScrollView) findViewById(ViewIds.VScrollViewMedia));
		layout.setHScrollView((HorizontalScrollView) findViewById(ViewIds.HScrollViewMedia));
		layout.setListType(11);
		layout.setCellSize(thumbWidth, thumbHeight);
		if (portrait) {
			layout.setMinimumSize(4, trackCount);
		} else {
			layout.setMinimumSize(5, trackCount);
		}
		layout.setDrawingCacheBackgroundColor(0);
		layout.setFixedResource(DrawableRes.default_videos);
		layout.setCornerIcons(DrawableRes.ic_video0, DrawableRes.ic_video1);
		layout.setClips(QditorData.movieClips, portrait);
		return layout;
	}

	/**
	 * Same wiring as createImageListLayout for audioClips, with list type 60 and music icons.
	 */
	private ImageListLayout createAudioListLayout(boolean portrait) {
		ImageListLayout layout = (ImageListLayout) findViewById(ViewIds.imagelistaudio);
		layout.setScrollView((ScrollView) findViewById(ViewIds.VScrollViewAudio));
		layout.setHScrollView((HorizontalScrollView) findViewById(ViewIds.HScrollViewAudio));
		layout.setListType(60);
		layout.setCellSize(thumbWidth, thumbHeight);
		if (portrait) {
			layout.setMinimumSize(4, trackCount);
		} else {
			layout.setMinimumSize(5, trackCount);
		}
		layout.setDrawingCacheBackgroundColor(0);
		layout.setFixedResource(DrawableRes.default_musics);
		layout.setCornerIcons(DrawableRes.ic_music0, DrawableRes.ic_music1);
		layout.setClips(QditorData.audioClips, portrait);
		return layout;
	}
	
	/*----------------------- activity results -------------------------*/
	
	private String readPathFromIntent(Intent data, String defaultPath, boolean isFile) {
		String path = defaultPath;
		Cursor pictureCur = null;
		try {
			Uri u = (data == null) ? pendingUri : data.getData();
			String pictureName = isFile ? MediaStore.Video.Media.DATA : MediaStore.Images.Media.DATA;
			String[] cols = new String[] { pictureName }; // column to query
			pictureCur = getContentResolver().query(u,cols, null, null, null);
			int columnIndex = pictureCur.getColumnIndexOrThrow(pictureName);
			pictureCur.moveToFirst();
			path = pictureCur.getString(columnIndex);
		} catch (Exception e) {
		} finally {
			if (pictureCur != null) {
				pictureCur.close();
			}
		}
		return path;
	}
    
    /**
     * Creates the background music clip for a new project from QditorData.noneLabel under
     * qditorDir/BackgroundMusic. The label None means no music, so its audio is not loaded. The
     * clip starts inactive with duration 0, which updateFpsTextLayout later stretches to the
     * project length. It is skipped for a null or empty label, and its view is added only when a
     * TimelineView instance exists.
     */
    private void addBackgroundMusicFromSettings() {
		if (QditorData.noneLabel == null ||
				QditorData.noneLabel.length() == 0) {
			return ;
		}

		FileBgmClip effect = new FileBgmClip(0, 0, StorageUtil.qditorDir + "/" + "BackgroundMusic" + "/" + QditorData.noneLabel);
		effect.sourcePath = StorageUtil.qditorDir + "/" + "BackgroundMusic" + "/" + QditorData.noneLabel;
		effect.captionBox[0] = QditorData.noneLabel;
		effect.setBackground(true);
		effect.active = false;

		if (!"None".equals(QditorData.noneLabel)) 
		{
			effect.loadAudio(true);
		}
		effect.duration = 0;
		if(TimelineView.instance!=null)
			TimelineView.instance.addClipView(effect);
	}
    
    private void initPlayerControls() {
        playSeekBar = (MySeekBar)findViewById(ViewIds.seekPlayBar) ;
        playSeekBar.setDrawables(DrawableRes.seekbar_selectedprogress, DrawableRes.seekbar_selectedprogress_back, DrawableRes.seekbar_thumb);
        // The seek bar runs from 0 to 1000; the music stream is unmuted each time the controls are
        // bound.
        playSeekBar.setMax(1000) ;
        playSeekBar.setProgress(0) ;
        playSeekBar.setOnSeekBarChangeListener(new TimelineSeekListener(this)) ;
    	
		playButton = (Button)findViewById(ViewIds.btnPlay) ;
		playButton.setOnClickListener(new PlayToggleListener(this)) ;
		playScreenBackground = findViewById(ViewIds.playscreenbackground);
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		fpsText = (TextView)findViewById(ViewIds.txtFps);
		fpsText.setBackgroundColor(Color.argb(0, 0, 0, 0));
		fpsText.setTextColor(Color.rgb(255, 255, 255));
		curTimeText = (StrokeTextView)findViewById(ViewIds.curTimeTxt);
		totalTimeText = (StrokeTextView)findViewById(ViewIds.totalTimeTxt);
    }

	@Override
	public void reset() {
		Message msg = uiHandler.obtainMessage();
		msg.what = 61;
		uiHandler.sendMessage(msg);
	}
	
	public void setPlaybackProgress(int progress) {
		// A zero progress also rewinds the seek bar and posts message 9. Every call sets the bar's
		// total time and posts message 4 with the progress in arg1.
		if (progress == 0) {
			playSeekBar.setProgress(0);				
			Message msg = uiHandler.obtainMessage();
			msg.what = 9;
			uiHandler.sendMessage(msg);
		}
		playSeekBar.setTotalTime(progress);
        Message msg = uiHandler.obtainMessage();
		msg.what = 4;
		msg.arg1 = progress;
		uiHandler.sendMessage(msg);
	}
	
	/*----------------------- activity cycle ----------------------------*/

	@Override
    protected void onPause() {
		// While an export runs nothing is stopped, so the export continues while the activity is
		// paused.
		if ( CPlayer.isExporting() )
		{
			super.onPause() ;
			return ;
		}
		// Otherwise the hide timer is cancelled, the play icon and overlay are restored on top,
		// playback stops and the GL screen is paused.
		if (hideControlsTimer != null) {
			hideControlsTimer.cancel();
			hideControlsTimer = null;
		}
		super.onPause() ;
		playButton.setBackgroundResource(DrawableRes.btn_play);
		playScreenBackground.setVisibility(View.VISIBLE);
		playScreenBackground.bringToFront();
		playScreenBackground.invalidate() ;
		QditorApplication.cPlayer.stop() ;
        playerScreen.onPause() ;
    }
	
	@Override
	protected void onResume() {
		super.onResume() ;
        playerScreen.onResume() ;
	}
	
	/**
	 * Tears down in dependency order: loader threads stop before the player is detached, the
	 * player stops before track data and adapters are cleared, and sample clips are released
	 * before the views. It returns at once when instance is already null, so a second call does
	 * nothing.
	 */
	private void releaseResources() {
		if (instance == null) {
			return;
		}

		if (hideControlsTimer != null) {
			hideControlsTimer.cancel();
			hideControlsTimer = null;
		}
		stopLoadMovieThread() ;
		stopLoadImageThread() ;
		stopLoadTextThread() ;
		QditorApplication.cPlayer.setListener(null);
		QditorApplication.cPlayer.setScreen(null);
		QditorApplication.cPlayer.stopAll() ;
		
		QditorApplication.settingsManager.updateTracks(true);
		QditorApplication.dataManager.updateTracks(true);
		textDialogAdapter.resetClips() ;
		textStickerAdapter.resetClips() ;

		// 1+3 is the length of sampleEffects; each non-null slot is released and cleared before
		// the array itself is dropped.
		for (int i=0; i<1+3; ++i) {
			if (this.sampleEffects[i] != null) {
				RenderUtil.releaseEffect(this.sampleEffects[i]);
				this.sampleEffects[i] = null ;
			}
		}
		this.sampleEffects = null ;
		RenderUtil.releaseEffect(this.sampleMusicEffect);
		this.sampleMusicEffect = null ;
		
		playerScreen.release();
		timelineView.release();
        QditorData.releaseManager();
		instance = null ;
		projectState = null;
		
		CPlayer.resetNativeEffects();
	}
	
	@Override
	protected void onDestroy() {
		Logger.logWarning(logTag, "onDestroy s");
		Downloads.setProgressListener(null);
		releaseResources();
		playDrawable = null ;
		pauseDrawable = null ;
        Logger.logWarning(logTag, "onDestroy e");
        // With newLoad set, DataManager is torn down before super.onDestroy and the whole
        // application is shut down after it.
        if ( newLoad ) {
			DataManager.onDestroy();
		}
		super.onDestroy();
		
		if ( newLoad ) {
			QditorApplication app = (QditorApplication) getApplication() ;
			app.shutdown() ;
		}
	}
	
	@Override
	public void onBackPressed() {
		// When endEdit reports true, back only ends that edit and asks the player to resync;
		// otherwise confirmExit decides whether the activity may close.
		if (playerScreen.endEdit(false)) {
			QditorApplication.cPlayer.requestVideoSync() ;
		}
		else {
			if ( confirmExit() ) {
				super.onBackPressed() ;
			}
		}
	}
	
	/**
	 * Stops playback. With a timeline duration that truncates to a non-zero int and dataReady set,
	 * it shows the save question and returns false so the activity stays, leaving the answer to
	 * DialogResultListener. Otherwise it frees the renderer and returns true so back proceeds.
	 */
	private boolean confirmExit() {
		QditorApplication.cPlayer.stop();
		if ((int) QditorApplication.dataManager.getMaxDuration() != 0 && QditorData.dataReady) {
			new ConfirmDialog(EditActivity.this, ResourceIds.question_save_project, 
					new DialogResultListener(this)).show();
			return false;
		}
		else {
			releaseRenderer();
			return true;
		}
	}

	/*------------------ rotate activity -----------------------*/
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Handles rotation in place by rebuilding the view tree; only portrait and landscape are
		// handled. It saves transient state (open dialog settings, scroll time, grid visibility),
		// stops and releases the renderer, inflates the layout again and replays initActivity's
		// sequence without recreating tabState, uiHandler or the sample clips.
		Logger.logWarning(logTag, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
		case Configuration.ORIENTATION_LANDSCAPE:
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 
			{
				portrait = true ;
			}
			else 
			{
				portrait = false ;
			}

			Point point = new Point(); 
			getWindowManager().getDefaultDisplay().getSize(point);
			if(portrait) {
				AppConfig.currentIndex = point.x / 2; 
			}
			else {
				AppConfig.currentIndex = point.x / 3;
			}
			
			// An open SettingDialog is dismissed because its views belong to the old layout; its
			// settings go into projectState and the dialog is rebuilt at the end.
			dialogWasOpen = false;
			if (clipDialog != null && clipDialog.isShowing()) {
				dialogWasOpen = true;	
				projectState.copyFrom(clipDialog.collectSettings());
				clipDialog.dismiss();
				clipDialog = null;
			}
			
			if(!playerFullScreen){
				// Stores the scroll position as a time so the timeline can return to it after the
				// rebuild; without a scroll view it restarts at 0.
				if (TimelineView.scrollView != null) {
					QditorData.pendingCount = 
						TimeUtils.pixelToTime(TimelineView.scrollView.getScrollX());
				}
				else {
					QditorData.pendingCount = 0;
				}
				QditorApplication.cPlayer.stopAll() ;
				releaseRenderer();
			}
			resourceWasVisible = resourceGrid.getVisibility() == View.VISIBLE;
			
			// for exportDialog
			if (exportDialog != null && exportDialog.isShowing()) {
				exportDialog.updateLayout(portrait ? 1 : 2);
			}
			// for uploadDialog
			if (uploadDialog != null && uploadDialog.isShowing()) {
				uploadDialog.onVisibilityChanged(newConfig.orientation);
			}

			// The old player screen is dropped before setContentView; layoutScreenArea finds the
			// new one.
			playerScreen = null;
            // The player listener is set back to this activity only in normal preview mode
            // (defaultActionStyle 0).
            if(QditorData.defaultActionStyle == 0) {
            	QditorApplication.cPlayer.setListener(this);
            }  
            setContentView(Layouts.activity_edit);
            adjustSideBars();        
			layoutScreenArea();
			
			// The preview size stays as computed in onCreate; only the native screen mode and the
			// output format are reapplied before playback restarts on the timeline data.
			if(!playerFullScreen){
				NativeInterface.nativeSetPlayerScreenMode(0, AppConfig.previewWidth, AppConfig.previewHeight);
			    NativeInterface.nativeSetFullScreenMode(0);
		        QditorApplication.cPlayer.setupOutputFormat(AppConfig.previewWidth, AppConfig.previewHeight);
				QditorApplication.cPlayer.startPlayback(QditorApplication.dataManager);
			}
	        
			initTimeline();
			bindToolbarButtons();
			initSampleEffects();        
			initResourceGrid();
			bindMediaButtons();
			bindImageButtons();
			bindTextButtons();
			bindTitleButtons();
	        initPlayerControls();
			createResourceLists();
			// Restores the grid's previous visibility and puts the play overlay on top.
			resourceGrid.setVisibility(resourceWasVisible ? View.VISIBLE : View.INVISIBLE);
			playScreenBackground.setVisibility(View.VISIBLE);
			playScreenBackground.bringToFront();
			playScreenBackground.invalidate() ;
		
			// Message 28 is posted only in preview mode, after all new views exist.
			if(!playerFullScreen){
				Message msg = uiHandler.obtainMessage();
				msg.what = 28;
				uiHandler.sendMessage(msg);
			}
			
			// Reopens the dialog with the saved settings and replays its open and trial-logo
			// states.
			if (dialogWasOpen) {
				clipDialog = new SettingDialog(this, false);
				clipDialog.restoreSettings(projectState);
				clipDialog.show();
				if (projectState.visible)            		
					clipDialog.clickOpen();
				if (projectState.locked) 
					clipDialog.showTrialLogo();
			}
			break;
		default:
			break;
		}
	}
	
    // export video
	@Override
	public void onStateChanged(boolean isComplete, boolean isValid, String path) {
		// Called when an export ends. On completion the output path is kept and written into the
		// open project file, if there is one. Auto rotation is switched back on in the system
		// settings either way, and message 62 carries the validity as arg1 1 or 0.
		if (isComplete) {
			exportFile = path;
			if (projectFileName != null) {
				ProjectXmlManager.setExportFile(projectFileName, exportFile);
			}
		}
       	Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		
		Message msg = uiHandler.obtainMessage();
		msg.what = 62;
		msg.arg1 = isValid ? 1 : 0;
		uiHandler.sendMessage(msg);
		Logger.logWarning(logTag, "onExportComplete , path="+this.exportFile);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is a photo capture. On success an existing resolved file is split into
		// directory and name and added as a type 12 photo; on cancel any file at the resolved path
		// is deleted.
		if (requestCode == 1) { // Camera result
			Logger.logWarning(logTag, "TAKE_CAMERA_IMAGE response, resultCode="+resultCode);
			if (resultCode == RESULT_OK) {
				String plainPath = readPathFromIntent(data, cameraOutputPath, false);
				if (plainPath != null) {
					File f = new File(plainPath);
					if (f.exists()) {
						// Splitting on File.separator and taking the last piece gives the name:
						// /sdcard/DCIM/a.jpg yields a.jpg and the directory /sdcard/DCIM/.
						String[] plainpath = plainPath.split(File.separator);
						String filename = plainpath[plainpath.length - 1];
						plainPath = plainPath.substring(0,plainPath.lastIndexOf(filename));
						addMediaToTimeline(plainPath, filename, 12);
					}
				}
			} else if (resultCode == RESULT_CANCELED) {
				String plainPath = readPathFromIntent(data, cameraOutputPath, false);
				if (plainPath != null) {
					File f = new File(plainPath);
					if (f.exists()) {
						f.delete();
					}
				}
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				String plainPath = readPathFromIntent(data, cameraOutputPath, true);
				if (plainPath != null) {
					File f = new File(plainPath);
					if (f.exists()) {
						String[] plainpath = plainPath.split(File.separator);
						String filename = plainpath[plainpath.length - 1];
						plainPath = plainPath.substring(0,
								plainPath.lastIndexOf(filename));
						QditorData.movieClips.clear();
						addVideoClip(plainPath, filename);
					}
				}
			} else if (resultCode == RESULT_CANCELED) {
				String plainPath = readPathFromIntent(data, cameraOutputPath, true);
				if (plainPath != null) {
					File f = new File(plainPath);
					if (f.exists()) {
						f.delete();
					}
				}
			}
		} else if (requestCode == 4) {
	        if(playerFullScreen){
	            playerFullScreen = false;
	            QditorData.defaultEffect = null;
	            QditorData.defaultActionStyle = 0;
	            QditorApplication.cPlayer.setListener(this);
				NativeInterface.nativeSetPlayerScreenMode(0, AppConfig.previewWidth, AppConfig.previewHeight);
			    NativeInterface.nativeSetFullScreenMode(0);
		        NativeInterface.nativeInitShader();
	        	layoutScreenArea();
   	     		QditorRenderer.NativeRenderResize(playerScreen.getWidth(), playerScreen.getHeight());
	        	QditorApplication.cPlayer.setupOutputFormat(AppConfig.previewWidth, AppConfig.previewHeight);
            	QditorApplication.cPlayer.startPlayback(QditorApplication.dataManager);	            	
		        // The static timeline references are pointed back at this activity's views.
		        TimelineView.instance = timelineView;
		        TimelineView.scrollView = (TimelineScrollView)findViewById(ViewIds.tlScrollView);
				
				Point point = new Point(); 
				getWindowManager().getDefaultDisplay().getSize(point);
				if(portrait) {
					AppConfig.currentIndex = point.x / 2; 
				}
				else {
					AppConfig.currentIndex = point.x / 3;
				}
	            Message msg = uiHandler.obtainMessage();
				msg.what = 28;
				uiHandler.sendMessage(msg);
	        }
	        
	        showToolbar();
		} else if (requestCode == 5) {
			// Do nothing
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/*------------------ enable data to activity -----------------------*/

	final void refreshActiveAdapter() {
		// Notifies the text or title adapter that matches the current tab and slot, using the slot
		// numbers of updateTextTab and updateTitleTab. Other tabs and unknown slots notify
		// nothing.
		ClipListAdapter listAdapter = null;
		ClipGridAdapter gridAdapter = null;
		int type = tabState.getValue();
		int val = tabState.getSlot(type);
		switch(type) {
		case 3:
			switch(val) {
			case 0:
				listAdapter = this.textBaseAdapter;
				break;
			case 1:
				listAdapter = this.textTitleAdapter;
				break;
			case 2:
				gridAdapter = this.textNewsAdapter;
				break;
			case 3:
				gridAdapter = this.textDialogAdapter;
				break;
			case 4:
				gridAdapter = this.textStickerAdapter;
				break;
			}
			break;
		case 4:
			switch(val) {
			case 0:
				listAdapter = this.titleOpeningAdapter;
				break;
			case 1:
				listAdapter = this.titleEndingAdapter;
				break;
			}
			break;
		}	
		if(gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}
		if(listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	// Removes a clip from the timeline and records the matching undo step.
	final boolean deleteClip(EffectClip effect) {
		// The clip type chooses how the removal is recorded; false is returned only for a type
		// with no case, true after any handled type.
		switch (effect.type) {
		case 11:
		// Video and photo clips sit on track 0 and may own a transition on track 1. clipIndex
		// stays -1 when the clip is not on track 0. The linked transition is the one at
		// transitionIndex, else the first transition, else null when track 1 is empty.
		case 12: {
			int clipIndex = -1;
			for (int n = 0; n < TimelineView.instance.tracks[0].clips.size(); n++) {
				if (TimelineView.instance.tracks[0].clips.get(n) == effect) {
					clipIndex = n;
					break;
				}
			}
			int linkedIndex;
			EffectClip linked;
			if (((FileClip) effect).transitionIndex != -1) {
				linkedIndex = ((FileClip) effect).transitionIndex;
				linked = (EffectClip) TimelineView.instance.tracks[1].clips.get(linkedIndex);
			} else if (TimelineView.instance.tracks[1].clips.size() > 0) {
				linked = (EffectClip) TimelineView.instance.tracks[1].clips.get(0);
				linkedIndex = 0;
			} else {
				linkedIndex = -1;
				linked = null;
			}
			// The snapshot's duration is set explicitly from the live transition; with no linked
			// transition copyEffect gets null.
			EffectClip linkedCopy = RenderUtil.copyEffect(linked, false, false);
			if (linkedCopy != null && linked != null) {
				linkedCopy.duration = linked.duration;
			}
			// The undo record must take its snapshot before setSelectedEffect removes the clip,
			// because the record holds the clip's index on track 0 at that moment.
			TimelineView.instance.moveEffect(null, RenderUtil.copyEffect(effect, false, false), linkedCopy, 2, clipIndex, linkedIndex);
			TimelineView.instance.setSelectedEffect(effect, true);
			break;
		}
		case 21:
		case 22:
			if (effect.type > 40 && effect.type < 60) {
				for (int n = 0; n < QditorApplication.dataManager.tracks[2].clips.size(); n++) {
					EffectClip other = (EffectClip) QditorApplication.dataManager.tracks[2].clips.get(n);
					if (other.layer > effect.layer) {
						other.layer--;
					}
				}
				for (int n = 0; n < QditorApplication.dataManager.tracks[3].clips.size(); n++) {
					EffectClip other = (EffectClip) QditorApplication.dataManager.tracks[3].clips.get(n);
					if (other.layer > effect.layer) {
						other.layer--;
					}
				}
			}
			// Records the removal as an update with only an after snapshot, then removes the clip
			// with false as the second argument, unlike the track 0 path.
			TimelineView.instance.updateEffectTimeline(null, RenderUtil.copyEffect(effect, false, false), 2);
			TimelineView.instance.setSelectedEffect(effect, false);
			break;
		case 31: {
			// A transition is recorded as a before snapshot and an after snapshot with duration 0,
			// taken on either side of the removal.
			EffectClip before = RenderUtil.copyEffect(effect, false, false);
			TimelineView.instance.setSelectedEffect(effect, false);
			EffectClip after = RenderUtil.copyEffect(effect, false, false);
			after.duration = 0;
			TimelineView.instance.updateEffectTimeline(before, after, 2);
			break;
		}
		// Image and text overlays share one layer order across tracks 2 and 3. Every overlay above
		// the deleted one moves down by one, so with layers 0, 1, 2 and 3 and layer 1 deleted the
		// rest become 0, 1 and 2.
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
			if (effect.type > 40 && effect.type < 60) {
				for (int n = 0; n < QditorApplication.dataManager.tracks[2].clips.size(); n++) {
					EffectClip other = (EffectClip) QditorApplication.dataManager.tracks[2].clips.get(n);
					if (other.layer > effect.layer) {
						other.layer--;
					}
				}
				for (int n = 0; n < QditorApplication.dataManager.tracks[3].clips.size(); n++) {
					EffectClip other = (EffectClip) QditorApplication.dataManager.tracks[3].clips.get(n);
					if (other.layer > effect.layer) {
						other.layer--;
					}
				}
			}
			TimelineView.instance.updateEffectTimeline(null, RenderUtil.copyEffect(effect, false, false), 2);
			TimelineView.instance.setSelectedEffect(effect, false);
			break;
		case 61: {
			// A background music clip is never removed. It is stopped, its player closed, and it
			// is reset to the None entry with duration 0, keeping its view with the new label. The
			// change is recorded for track 4 and playback seeks to the current tick.
			if (((FileBgmClip) effect).isBackground()) {
				EffectClip before = RenderUtil.copyEffect(effect, false, false);
				FileBgmClip music = (FileBgmClip) effect;
				music.stop();
				music.player.close();
				music.releaseThumbnail();
				music.sourcePath = StorageUtil.qditorDir + "/" + "BackgroundMusic" + "/" + "None";
				music.captionBox[0] = "None";
				music.loaded = false;
				music.duration = 0;
				music.view.setLabel(music.captionBox[0]);
				music.view.invalidate();
				TimelineView.instance.updateEffectTimeline(before, RenderUtil.copyEffect(effect, false, false), 4);
				QditorApplication.cPlayer.seekTo((int) QditorApplication.cPlayer.getCurrentTick());
				break;
			}
			// Other music clips close the layer gap on track 4 the same way overlays do, then take
			// the track 0 removal path.
			if (effect.type == 61) {
				for (int n = 0; n < QditorApplication.dataManager.tracks[4].clips.size(); n++) {
					EffectClip other = (EffectClip) QditorApplication.dataManager.tracks[4].clips.get(n);
					if (other.layer > effect.layer) {
						other.layer--;
					}
				}
			}
			int clipIndex = -1;
			for (int n = 0; n < TimelineView.instance.tracks[0].clips.size(); n++) {
				if (TimelineView.instance.tracks[0].clips.get(n) == effect) {
					clipIndex = n;
					break;
				}
			}
			int linkedIndex;
			EffectClip linked;
			if (((FileClip) effect).transitionIndex != -1) {
				linkedIndex = ((FileClip) effect).transitionIndex;
				linked = (EffectClip) TimelineView.instance.tracks[1].clips.get(linkedIndex);
			} else if (TimelineView.instance.tracks[1].clips.size() > 0) {
				linked = (EffectClip) TimelineView.instance.tracks[1].clips.get(0);
				linkedIndex = 0;
			} else {
				linkedIndex = -1;
				linked = null;
			}
			EffectClip linkedCopy = RenderUtil.copyEffect(linked, false, false);
			if (linkedCopy != null && linked != null) {
				linkedCopy.duration = linked.duration;
			}
			TimelineView.instance.moveEffect(null, RenderUtil.copyEffect(effect, false, false), linkedCopy, 2, clipIndex, linkedIndex);
			TimelineView.instance.setSelectedEffect(effect, true);
			break;
		}
		default:
			return false;
		}
		return true;
	}

	public void showProjectNameDialogDefault() {
		showProjectNameDialog(false);
	}
	
	public void showProjectNameDialog(boolean force) {
		// The current projectName is the dialog's initial text and ProjectSaver receives the
		// result; force is passed through unchanged.
		new ProjectNameDialog(EditActivity.this, force, projectName, new ProjectSaver(this)).show();
	}
	
	/**
	 * Creates the sample clips from the Samples folder under qditorSubPath with thumbnails
	 * disabled. The loop fills only slot 0, slots 1 to 3 get the transition and image samples, and
	 * the music sample goes to sampleMusicEffect. The files are not checked, and the method always
	 * returns true.
	 */
	public boolean initSampleEffectsLoaded () {
		for(int i = 0;i < 1; i++){
			String filePath = StorageUtil.qditorSubPath + "Samples/Sample" + String.valueOf(i+1) + ".jpg";
			PhotoClip effect = new PhotoClip(0, 0, filePath);
			effect.thumbnailEnabled = false;
			sampleEffects[i] = effect;
		}
		String filePath = StorageUtil.qditorSubPath + "Samples/TransA" + ".png";
		PhotoClip pastEffect = new PhotoClip(0, 0, filePath);
		pastEffect.thumbnailEnabled = false;
		sampleEffects[1] = pastEffect;

		filePath = StorageUtil.qditorSubPath + "Samples/TransB" + ".png";
		pastEffect = new PhotoClip(0, 0, filePath);
		pastEffect.thumbnailEnabled = false;
		sampleEffects[2] = pastEffect;

		filePath = StorageUtil.qditorSubPath + "Samples/SampleImage" + ".jpg";
		pastEffect = new PhotoClip(0, 0, filePath);
		pastEffect.thumbnailEnabled = false;
		sampleEffects[3] = pastEffect;

		filePath = StorageUtil.qditorSubPath + "Samples/SampleMusic.png";
		pastEffect = new PhotoClip(0, 0, filePath);
		pastEffect.thumbnailEnabled = false;
		sampleMusicEffect = pastEffect;
		return true ;
	}
	
	@Override
    public void clearSelection() {
		// Cancels the auto-hide timer and toggles the play overlay and the show-resource button
		// together: both fade out when the overlay is shown, otherwise both fade in and the button
		// is enabled again.
		if (hideControlsTimer != null)
		{
			hideControlsTimer.cancel();
			hideControlsTimer = null;
		}
		
		if (playScreenBackground.isShown()) 
		{
			playScreenBackground.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			btnShowResource.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			playScreenBackground.setVisibility(View.INVISIBLE) ;
			btnShowResource.setVisibility(View.INVISIBLE);
		} 
		else 
		{
			playScreenBackground.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			playScreenBackground.setVisibility(View.VISIBLE) ;
			playScreenBackground.bringToFront() ;
			playScreenBackground.invalidate() ;
			btnShowResource.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			btnShowResource.setVisibility(View.VISIBLE);
			btnShowResource.bringToFront();
			
			btnShowResource.setEnabled(true) ;
		}
    }
	
	/**
	 * Stops playback, then slides a hidden resource grid back in, from the right in portrait and
	 * upward in landscape, and hides the show button. A visible grid is left as it is.
	 */
	public void updateResourceGridVisibility() {
		if(QditorApplication.cPlayer != null) {
			QditorApplication.cPlayer.stop();
		}
		if (resourceGrid.getVisibility() == View.INVISIBLE) {

			btnHideResource.setEnabled(true);
			if (portrait) {
				resourceGrid.startAnimation( AnimationUtils.loadAnimation(EditActivity.this, AnimRes.move_in_right));
			} else {
				resourceGrid.startAnimation( AnimationUtils.loadAnimation(EditActivity.this, AnimRes.move_in_up));
			}
			resourceGrid.setVisibility(View.VISIBLE);
			btnShowResource.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void hideToolbar() {
		// Cancels any pending auto-hide and hides the play overlay and the show-resource button at
		// once, without animation.
		if (hideControlsTimer != null) {
			hideControlsTimer.cancel();
			hideControlsTimer = null;
		}
		playScreenBackground.setVisibility(View.INVISIBLE) ;
		playScreenBackground.setVisibility(View.INVISIBLE) ;
		btnShowResource.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void showToolbar() {
		// Counterpart of hideToolbar: shows and enables both controls on top, without animation.
		if (hideControlsTimer != null) {
			hideControlsTimer.cancel();
			hideControlsTimer = null;
		}
		playScreenBackground.setVisibility(View.VISIBLE) ;
		playScreenBackground.bringToFront() ;
		playScreenBackground.invalidate() ;
		btnShowResource.setVisibility(View.VISIBLE);
		btnShowResource.bringToFront();
		btnShowResource.setEnabled(true) ;
	}
	
	public void previewEffect(EffectClip effect) {
		// Stores the clip for PreviewActivity. Text types 51 to 55, when track 0 holds at least
		// one clip, set the native capture flag and request a render. Every other case resets
		// native effects, clears PreviewActivity.pendingPath (which nativeOnFromBuffer fills with
		// the screenshot path) and posts a redraw.
		PreviewActivity.previewClip = effect;
		long type = effect.type;
		if ((type != 55 && type != 54 && type != 51 && type != 53 && type != 52)
				|| QditorApplication.dataManager.tracks[0].clips.size() <= 0) {
			CPlayer.resetNativeEffects();
			PreviewActivity.pendingPath = null;
			sendRedrawMessage();
		}
		else {
			nativeSetCaptureFlag(true);
			QditorApplication.cPlayer.screen.requestRender();
		}
	}

	public int getClipOffset(EffectClip effect, int index) {
		// Returns 0 for any clip and index.
		return 0;
	}
	
	@Override
	public void onClipSelected(EffectClip effect) {
		VideoSettingDialog activeDialog = new VideoSettingDialog(this);
		activeDialog.bindEffect(effect);
		activeDialog.show();
	}

	@Override
	public void onClipMoved(EffectClip effect) {
		Message msg = uiHandler.obtainMessage();
		msg.what = 31;
		uiHandler.sendMessage(msg);
	}

	@Override
	public void onClipResized(EffectClip effect) {
		// Differs from onClipChanged only in the true flag passed to TextSettingDialog.
		TextSettingDialog activeDialog = new TextSettingDialog(this, true);
		activeDialog.bindEffect(effect);
		activeDialog.setRecycleVisible(true);
		activeDialog.show();
	}
	
	@Override
	public void onClipSplit(EffectClip effect) {
		// ImageSettingDialog reports playback actions through a PlaybackControlListener built on
		// this activity.
		ImageSettingDialog activeDialog = new ImageSettingDialog(this, new PlaybackControlListener(this));
		activeDialog.showEffect(effect);
		activeDialog.show();
	}
	
	@Override
	public void onClipDuplicated(EffectClip effect) {
		TransitionDialog activeDialog = new TransitionDialog(this);
		activeDialog.setEffect(effect);
		activeDialog.show();
	}
	
	@Override
	public void onClipDeleted(EffectClip effect) {
		// BgMusicTrackDialog reports its answer through ConfirmActionListener.
		BgMusicTrackDialog activeDialog = new BgMusicTrackDialog(this, new ConfirmActionListener(this));
		activeDialog.showEffect(effect);
		activeDialog.show();
	}

	@Override
	public void onClipChanged(EffectClip effect) {
		TextSettingDialog activeDialog = new TextSettingDialog(this, false);
		activeDialog.bindEffect(effect);
		activeDialog.setRecycleVisible(true);
		activeDialog.show();
	}
	
	/**
	 * Opens the effect browser for four menu ids: 43 animations (type 1), 42 frames (type 2), 55
	 * stickers (type 3) and 53 news (type 4). Any other id does nothing. The activity starts
	 * without the default animation and slides in from the right instead.
	 */
	public void openEffectsScreen(int menuFlag) {
		String title;
		int type;
		if (menuFlag == 43) {
			title = getString(ResourceIds.ani_effect);
			type = 1;
		} else if (menuFlag == 42) {
			title = getString(ResourceIds.frame_effect);
			type = 2;
		} else if (menuFlag == 53) {
			title = getString(ResourceIds.news_effect);
			type = 4;
		} else if (menuFlag == 55) {
			title = getString(ResourceIds.sticker_effect);
			type = 3;
		} else {
			return;
		}
		Intent intent = new Intent(this, EffectsActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		overridePendingTransition(AnimRes.move_in_right, AnimRes.move_in_right); 
	}

	/**
	 * Native method with no Java body; previewEffect sets it to true before requesting a render.
	 */
	static private native void nativeSetCaptureFlag(boolean flag) ;

	public void setCurrentTime(long currentTimeInMilliseconds) {
		// Formats milliseconds as hours:minutes:seconds.hundredths, so 3723456 gives 01:02:03.45;
		// hours are not capped at 24.
		curTimeText.setText(
				String.format("%02d:%02d:%02d.%02d", 
						currentTimeInMilliseconds/3600000,
						currentTimeInMilliseconds%3600000/60000,
						currentTimeInMilliseconds%60000/1000,
						currentTimeInMilliseconds%1000/10));
	}
	
	public void setTotalTime(long totalTimeInMilliseconds) {
		// Also sets the seek bar's total and, through updateFpsTextLayout, stretches the
		// background music clip to the new length.
		playSeekBar.setTotalTime(totalTimeInMilliseconds);
		
		totalTimeText.setText(
				String.format("%02d:%02d:%02d.%02d", 
						totalTimeInMilliseconds/3600000,
						totalTimeInMilliseconds%3600000/60000,
						totalTimeInMilliseconds%60000/1000,
						totalTimeInMilliseconds%1000/10));
		updateFpsTextLayout();
	}
	
	public void setTimes(long currentTimeInMilliseconds, long totalTimeInMilliseconds) {
		setCurrentTime(currentTimeInMilliseconds);
		setTotalTime(totalTimeInMilliseconds);
	}

	public void showFpsText(String text) {
		// A blank text clears the label; any other text is padded with two spaces on each side. A
		// running toast timer is cancelled and a new one runs RefreshTimerTask after 5 seconds, so
		// only the timer from the last call survives.
		if (text.trim().equals("")) {
			fpsText.setText("");
		} else {
			fpsText.setText("  " + text + "  ");
		}
		if (toastTimer != null) {
			toastTimer.cancel();
			toastTimer = null;
		}
		toastTimer = new Timer();
		RefreshTimerTask task = new RefreshTimerTask(this);
		toastTimer.schedule(task, 5000);
	}
	
	@Override
	public CPlayerScreen getScreen() {
		return playerScreen;
	}
	
	@Override
	public int toPixelPosition(int playlistType, int playlistPosition) {
		if (!QditorApplication.cPlayer.isInitialized()) {
			playSeekBar.setProgress(0);
			Message msg = uiHandler.obtainMessage();
			msg.what = 3;
			msg.arg1 = 0;
			uiHandler.sendMessage(msg);
		}
		else {
			int pos = (int) QditorApplication.cPlayer.getCurrentTick();
			playSeekBar.setTimelinePosition(pos);
			Message msg = uiHandler.obtainMessage();
			msg.what = 3;
			msg.arg1 = pos;
			uiHandler.sendMessage(msg);
		}
		return 0;
	}

	@Override
	public int toTimelinePosition(int playlistType, int pixelPosition) {
		if (!QditorApplication.cPlayer.isInitialized()) {
			playSeekBar.setProgress(0);				
			setPlaybackProgress(0);
		}
		else {
			boolean ready = QditorApplication.cPlayer.isReady();
			int pos = (int) QditorApplication.cPlayer.getCurrentTick();
			Message msg = uiHandler.obtainMessage();
			msg.what = ready ? 1 : 2;
			uiHandler.sendMessage(msg);
			setPlaybackProgress((int) QditorApplication.cPlayer.getDuration());
			
			playSeekBar.setTimelinePosition(pos);
		}
		return 0;
	}
	
	public boolean isPortrait() {
		return this.portrait;
	}

	@Override
	public void onProgress(int type, int position) {
		try {
			switch (type) {
			case 1: {
				switch (position) {
				case 0:
					imageBaseAdapter.notifyDataSetChanged();
					tabState.setValue(2);
					tabState.setSlot(2, 0);
					break;
				case 1:
					imageFrameAdapter.notifyDataSetChanged();
					tabState.setValue(2);
					tabState.setSlot(2, 3);
					break;
				case 2:
					imageAniAdapter.notifyDataSetChanged();
					tabState.setValue(2);
					tabState.setSlot(2, 2);
					break;
				case 3:
					imageFilterAdapter.notifyDataSetChanged();
					tabState.setValue(2);
					tabState.setSlot(2, 1);
					break;
				}
				break;
			}
			case 2: {
				switch (position) {
				case 0:
					textBaseAdapter.notifyDataSetChanged();
					tabState.setValue(3);
					tabState.setSlot(3, 0);
					break;
				case 1:
					textTitleAdapter.notifyDataSetChanged();
					tabState.setValue(3);
					tabState.setSlot(3, 1);
					break;
				case 2:
					textNewsAdapter.notifyDataSetChanged();
					tabState.setValue(3);
					tabState.setSlot(3, 2);
					break;
				case 3:
					textDialogAdapter.notifyDataSetChanged();
					tabState.setValue(3);
					tabState.setSlot(3, 3);
					break;
				case 4:
					textStickerAdapter.notifyDataSetChanged();
					tabState.setValue(3);
					tabState.setSlot(3, 4);
					break;
				}
				break;
			}
			}
		} catch (final Exception e) {
			Logger.logError("Exception", "error", e);
			return;
		}
		sendRefreshMessage();
	}

	public void setPendingPath(String path) {
		// The path is stored first so that the handler for message 102 finds it.
		pendingPath = path;				
		sendMessageWhat(102);
	}
	
	//---parse XML string----------------------------------------------------
	
	public void loadProjectFile(String file) {
		// Reads StorageUtil.projectDir + file as XML with root qditor and handles each child:
		// project_info and upload_info fill fields, project_setting stops playback and syncs
		// settings and logo, and timeline rebuilds the tracks, starts playback and a
		// WaitForPlayerThread. Unknown elements are skipped whole. Any exception stops the load at
		// that point and is logged, and relayoutAll runs only when the whole file parsed.
		String m_fileName = StorageUtil.projectDir + file;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(m_fileName);
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(fis, null);
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "qditor");
			// The loop ends at the root's closing tag because each handler consumes its own
			// element up to its end tag.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG)
					continue;
				String name = parser.getName();
				if (name.equals("project_info"))
					parseProjectInfo(parser);
				else if (name.equals("project_setting")) {
					QditorApplication.cPlayer.stopAll();
					RenderUtil.project.syncProjectSetting(this, null, parser, false);
					RenderUtil.project.reloadLogo(this);
				}
				else if (name.equals("upload_info"))
					parseUploadInfo(parser);
				else if (name.equals("timeline")) {
					// The tracks are reset before the saved timeline is read into them.
					QditorApplication.dataManager.updateTracks(true) ;
					QditorApplication.dataManager.serializeTimeline(null, parser, false);
					RenderUtil.project.logoChanged = false;
					QditorApplication.cPlayer.startPlayback(QditorApplication.dataManager);
					new WaitForPlayerThread(this).start();
				} else {
					RenderUtil.skipElement(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, null, "qditor");
			// Closing here and nulling fis keeps the finally block from closing the stream a
			// second time.
			fis.close();
			fis = null;
			TimelineView.instance.relayoutAll();
		} catch (Exception e) {
			Logger.logError("Exception", "error", e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					Logger.logError("Exception", "error", e);
				}
			}
		}
	}

	/**
	 * A missing exportfile attribute becomes the empty string, and a missing name keeps the
	 * current projectName. Child elements are skipped, and the parser is left on the element's end
	 * tag.
	 */
	public void parseProjectInfo(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "project_info");
		exportFile = parser.getAttributeValue(null, "exportfile");
		if (exportFile == null) {
			exportFile = "";
		}
		String name = parser.getAttributeValue(null, "name");
		if (name != null) {
			projectName = name;
		}
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				RenderUtil.skipElement(parser);
			}
		}
		parser.require(XmlPullParser.END_TAG, null, "project_info");
	}

	/**
	 * Copies optional upload status attributes, one group per sharing service, into uploadInfo; an
	 * absent attribute keeps the current value. State and error code attributes go through
	 * Integer.parseInt, so a non-numeric value throws NumberFormatException up to loadProjectFile,
	 * which logs it and stops loading. Child elements are skipped.
	 */
	public void parseUploadInfo(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "upload_info");
		String value = parser.getAttributeValue(null, "youku_code_ok");
		if (value != null) {
			uploadInfo.youkuCodeOk = value;
		}
		value = parser.getAttributeValue(null, "youku_code_last");
		if (value != null) {
			uploadInfo.youkuCodeLast = value;
		}
		value = parser.getAttributeValue(null, "youku_state");
		if (value != null) {
			uploadInfo.youkuState = Integer.parseInt(value);
		}
		value = parser.getAttributeValue(null, "youku_errorcode");
		if (value != null) {
			uploadInfo.youkuErrorCode = Integer.parseInt(value);
		}
		value = parser.getAttributeValue(null, "tudou_code_ok");
		if (value != null) {
			uploadInfo.tudouCodeOk = value;
		}
		value = parser.getAttributeValue(null, "tudou_code_last");
		if (value != null) {
			uploadInfo.tudouCodeLast = value;
		}
		value = parser.getAttributeValue(null, "tudou_state");
		if (value != null) {
			uploadInfo.tudouState = Integer.parseInt(value);
		}
		value = parser.getAttributeValue(null, "tudou_errorcode");
		if (value != null) {
			uploadInfo.tudouErrorCode = Integer.parseInt(value);
		}
		value = parser.getAttributeValue(null, "qq_path");
		if (value != null) {
			uploadInfo.qqPath = value;
		}
		value = parser.getAttributeValue(null, "sina_path");
		if (value != null) {
			uploadInfo.sinaPath = value;
		}
		value = parser.getAttributeValue(null, "renren_path");
		if (value != null) {
			uploadInfo.renrenPath = value;
		}
		value = parser.getAttributeValue(null, "tencent_path");
		if (value != null) {
			uploadInfo.tencentPath = value;
		}
		value = parser.getAttributeValue(null, "youtube_code");
		if (value != null) {
			uploadInfo.youtubeCode = value;
		}
		value = parser.getAttributeValue(null, "youtube_state");
		if (value != null) {
			uploadInfo.youtubeState = Integer.parseInt(value);
		}
		value = parser.getAttributeValue(null, "youtube_errorcode");
		if (value != null) {
			uploadInfo.youtubeErrorCode = Integer.parseInt(value);
		}
		value = parser.getAttributeValue(null, "facebook_path");
		if (value != null) {
			uploadInfo.facebookPath = value;
		}
		value = parser.getAttributeValue(null, "linkedin_path");
		if (value != null) {
			uploadInfo.linkedinPath = value;
		}
		value = parser.getAttributeValue(null, "twitter_path");
		if (value != null) {
			uploadInfo.twitterPath = value;
		}
		value = parser.getAttributeValue(null, "gplus_path");
		if (value != null) {
			uploadInfo.gplusPath = value;
		}
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				RenderUtil.skipElement(parser);
			}
		}
		parser.require(XmlPullParser.END_TAG, null, "upload_info");
	}
}
