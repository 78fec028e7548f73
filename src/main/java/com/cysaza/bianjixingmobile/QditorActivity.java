/*
 * Serves as the app's home screen. It prepares storage folders and bundled asset files, shows
 * either a paged promotional layout or the project gallery, and fills a ProjectAdapter by parsing
 * each saved project XML file into ProjectInfo and UploadInfo entries. Start-up runs onCreate,
 * then initActivity, then either the patch-build marker checks or prepareAssets, then
 * startQditorActivity, which starts licence checks, settings loading, a startup thread and native
 * player setup. Background work reports back by sending numbered Messages to handler, and the
 * static instance, appContext and progressDialog let other classes reach the live activity.
 * screenState decides what back presses and resumes do, and project edits are written back by
 * parsing a project file with DOM and rewriting it whole.
 */
package com.cysaza.bianjixingmobile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Xml;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cysaza.bianjixingmobile.common.AppPaths;
import com.cysaza.bianjixingmobile.common.AppSettings;
import com.cysaza.bianjixingmobile.common.BitmapUtils;
import com.cysaza.bianjixingmobile.common.ClipUtils;
import com.cysaza.bianjixingmobile.common.Logger;
import com.cysaza.bianjixingmobile.common.ProjectInfo;
import com.cysaza.bianjixingmobile.common.StartupManager;
import com.cysaza.bianjixingmobile.common.UploadInfo;
import com.cysaza.bianjixingmobile.effect.clip.EffectClip;
import com.cysaza.bianjixingmobile.effect.process.DeviceCapability;
import com.cysaza.bianjixingmobile.player.CPlayer;
import com.cysaza.bianjixingmobile.service.AdvertiseChecker;
import com.cysaza.bianjixingmobile.service.ExpiredCheckTask;
import com.cysaza.bianjixingmobile.service.FullVersionCheckTask;
import com.cysaza.bianjixingmobile.service.ServerSession;
import com.cysaza.bianjixingmobile.service.TrialCheckTask;
import com.cysaza.bianjixingmobile.service.VersionInfo;
import com.cysaza.bianjixingmobile.ui.TaskManager;
import com.cysaza.bianjixingmobile.ui.activities.BaseActivity;
import com.cysaza.bianjixingmobile.ui.activities.ExportActivity;
import com.cysaza.bianjixingmobile.ui.activities.Tutorial1Activity;
import com.cysaza.bianjixingmobile.ui.dialogs.ConfirmDialog;
import com.cysaza.bianjixingmobile.ui.dialogs.ShareDialog;
import com.cysaza.bianjixingmobile.ui.dialogs.SignInDialog;
import com.cysaza.bianjixingmobile.ui.dialogs.UpgradeDialog;
import com.cysaza.bianjixingmobile.ui.views.CTimelineCtrl;
import com.cysaza.bianjixingmobile.ui.views.CoverFlow;
import com.cysaza.bianjixingmobile.ui.views.PageControl;
import com.cysaza.bianjixingmobile.ui.views.PageScrollView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

public class QditorActivity extends BaseActivity {
	/**
	 * Armed by the first back press on the main view to run ExitTimerTask after 2500 ms;
	 * cancelTimers cancels and clears it together with exitTimerTask when the second press exits.
	 */
	private Timer exitTimer;
	private TimerTask exitTimerTask;

	static {
		// Runs once when the class is initialised, so the library is loaded before any of the
		// native methods declared below can be called; if loading fails, class initialisation
		// fails with it.
		System.loadLibrary("ffplayer");
	}

	/**
	 * Replaced in initDefines by the app_name string resource, then used to build AppPaths.appDir,
	 * AppPaths.tempDir and AppPaths.dcimDir.
	 */
	public static String appName = "Qditor";
	public static EffectClip effectProcessorA = null, effectProcessorB = null;
	/**
	 * screenSizeMode picks the native cache size in initDefines: 0 gives 400x300, 1 gives 452x300,
	 * and any other value gives 532x300. exportProject sets it back to 2 before opening
	 * ExportActivity.
	 */
	public static int screenSizeMode = 2, defaultSizeIndex = 1;
	/**
	 * Set in onCreate. Static helpers such as showResourceNotExist, and the toast in
	 * onBackPressed, do nothing while it is still null.
	 */
	public static Context appContext = null;
	/**
	 * Holds at most one spinner dialog: showProgressDialog creates one only while this is null,
	 * and dismissProgressDialog sets it back to null.
	 */
	private static Dialog progressDialog = null;
	/**
	 * Points at the live activity from onCreate until a finishing onDestroy; sendRefreshMessage
	 * does nothing while it is null.
	 */
	public static QditorActivity instance = null;

	TextView projectNameView, dateView, durationView;
	EditText projectNameEdit;
	GestureDetector gestureDetector;
	private CoverFlow projectGallery;
	/**
	 * Attached to this activity in onCreate and dropped in onDestroy when the activity is
	 * finishing.
	 */
	private SessionManager sessionManager;

	// Advertise pages
	private View advertiseView1, advertiseView2, advertiseView3, advertiseView4, advertiseView5, advertiseView6, advertiseView7;
	private View closeAdButton, startButton;
	/**
	 * Taken from the display size in onCreate and from the new configuration in
	 * onConfigurationChanged; refreshProjectInfo uses it to cut project names to 9 characters in
	 * portrait or 15 in landscape.
	 */
	boolean isPortrait;
	PageScrollView pageScrollView;
	PageControl pageControl;
	ImageButton leftArrowButton, rightArrowButton;
	/**
	 * A MainHandler created in initHandler; background tasks, callbacks and dialogs reach the UI
	 * thread by sending numbered messages to it.
	 */
	public Handler handler;

	MediaPlayer welcomeSound;
	/**
	 * Passed to startActivityForResult when exportProject opens ExportActivity.
	 */
	private int requestCode = 1;
	/**
	 * Set to 1 by showTrimLayout (five pages) and to 2 by showFullLayout (seven pages);
	 * showMainView sets it back to 0.
	 */
	private int screenState = 0; // 0 - main, 1 and 2 - advertise pages
	/**
	 * Set by onResume when a promotional layout is on screen, so the project list reload in
	 * afterResume is deferred until showMainView runs.
	 */
	private boolean resumePending = false;
	ProjectAdapter projectAdapter = null;
	/**
	 * Gallery position of the current project, or -1 when none; refreshProjectInfo reloads it from
	 * the gallery.
	 */
	int selectedIndex = -1;
	/**
	 * Kept across activity recreation through onSaveInstanceState, so the welcome sound plays only
	 * once.
	 */
	private boolean soundPlayed = false;
	boolean layoutPending = false;
	/**
	 * Set in onCreate when the patch-build data marker is missing; onResume then skips its work
	 * and onDestroy only closes the native log.
	 */
	private boolean badInit = false;
	/**
	 * Count of outstanding start-up work. startQditorActivity sets it to 1 before loading
	 * settings, afterResume shows the spinner while it is positive, and finish() waits until it
	 * drops to zero.
	 */
	int activeTasks = 0;
	/**
	 * True between the first and second back press on the main view; a second press while it is
	 * set exits the activity.
	 */
	boolean exitPending = false;
	private String pendingName = "";

	/**
	 * Needs at least one project and a valid selection, and requires a usable network. If the
	 * project has no recorded export file, or that file is gone, it opens ExportActivity with flag
	 * 2 and the project's file name to render it again; otherwise it goes straight to the share
	 * dialog with the existing file and its upload state.
	 */
	final void exportProject() {
		if (projectAdapter.getCount() <= 0 || selectedIndex < 0)
			return;
		ProjectInfo info = projectAdapter.getProjectInfo(selectedIndex);
		UploadInfo uploadInfo = projectAdapter.getUploadInfo(selectedIndex);
		if (ClipUtils.isNetworkValid(appContext)) {
			String exportfile = info.exportFile;
			File efile = new File(exportfile);
			if ("".equals(exportfile) || !efile.exists()) {
				QditorActivity.screenSizeMode = 2;
				// Cleared before the export screen starts, so a new timeline control is built
				// there.
				CTimelineCtrl.instance = null;
				Intent i = new Intent(QditorActivity.this, ExportActivity.class);
				i.putExtra("flag", 2);
				i.putExtra("projectName", info.fileName);
				startActivityForResult(i, requestCode);
			} else {
				showExportDialog(info.fileName, info.exportFile, uploadInfo);
			}
		} else {
			Toast.makeText(QditorActivity.this, getResources().getString(R.string.msg_not_valid_network), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the upgrade dialog for AppSettings.upgradeInfo; the listener receives this activity.
	 */
	final void showUpgradeDialog() {
		UpgradeDialog dlg = new UpgradeDialog(QditorActivity.this, AppSettings.upgradeInfo, new UpgradeDialogListener(this));
		dlg.show();
	}

	/**
	 * Looks views up in the current content view, so it must run after setContentView;
	 * onConfigurationChanged calls it again after each layout reload. The name starts in its
	 * read-only TextView, with the EditText hidden.
	 */
	private void initTitleViews() {
		FrameLayout frameLayout01 = (FrameLayout) findViewById(R.id.frameLayout01);
		frameLayout01.setOnTouchListener(new ProjectFrameTouchListener(this));
		projectNameView = (TextView) findViewById(R.id.txtProjectName);
		projectNameView.setText("");
		projectNameEdit = (EditText) findViewById(R.id.editProjectName);
		projectNameEdit.setOnKeyListener(new ProjectNameKeyListener(this));
		projectNameView.setVisibility(View.VISIBLE);
		projectNameEdit.setVisibility(View.INVISIBLE);

		dateView = (TextView) findViewById(R.id.txtCurrentDate);
		dateView.setText("");
		durationView = (TextView) findViewById(R.id.txtTotalMinute);
		durationView.setText("");
	}

	/**
	 * Reuses an existing adapter, so projects already loaded survive a layout reload. Item size
	 * comes from the screen: for 1920x1080 landscape, width 640, height 1080*210/720 = 315,
	 * spacing 128, item 512x315. For 1080x1920 portrait the first height 560 exceeds width 360, so
	 * width becomes 720, height 1920*283/1280 = 424, spacing 72, item 576x424.
	 */
	private void initProjectGallery() {
		projectGallery = (CoverFlow) findViewById(R.id.galleryProjectList);
		if (projectAdapter == null) {
			projectAdapter = new ProjectAdapter(QditorActivity.this);
		}
		projectGallery.setUnselectedAlpha(0f);
		projectGallery.setAdapter(projectAdapter);
		projectGallery.setAnimationDuration(2000);
		projectGallery.setMaxZoom(-100);
		projectGallery.setScrollEnabled(true);

		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		int width = size.x / 3;
		int height = size.y * 210 / 720;
		projectGallery.setSpacing(width / 5);
		if (height > width) {
			width = size.x * 2 / 3;
			height = size.y * 283 / 1280;
			projectGallery.setSpacing(width / 10);
		}

		projectAdapter.setItemSize(width * 4 / 5, height);
		projectGallery.setOnItemSelectedListener(new ProjectSelectedListener(this));
		projectGallery.setOnItemClickListener(new ProjectClickListener(this));
	}

	/**
	 * Binds the seven promotional pages, their page indicator (seven positions by default), the
	 * arrow buttons, the close button and the start button to their listeners.
	 */
	private void initMainViews() {
		pageScrollView = (PageScrollView) findViewById(R.id.scrollview);
		pageControl = (PageControl) findViewById(R.id.pagecontrol);
		leftArrowButton = (ImageButton) findViewById(R.id.leftArrowButton);
		rightArrowButton = (ImageButton) findViewById(R.id.rightArrowButton);

		// Advertise pages
		advertiseView1 = findViewById(R.id.advertise1);
		advertiseView2 = findViewById(R.id.advertise2);
		advertiseView3 = findViewById(R.id.advertise3);
		advertiseView4 = findViewById(R.id.advertise4);
		advertiseView5 = findViewById(R.id.advertise5);
		advertiseView6 = findViewById(R.id.advertise6);
		advertiseView7 = findViewById(R.id.advertise7);

		closeAdButton = findViewById(R.id.btn_advertise_close);
		startButton = findViewById(R.id.btn_start);

		pageControl.setIndicatorImages(R.drawable.point_nor, R.drawable.point_sel);
		pageControl.setCount(7);
		pageScrollView.setOnViewSelectListener(new AdvertisePageListener(this));
		leftArrowButton.setOnClickListener(new LeftArrowClickListener(this));
		rightArrowButton.setOnClickListener(new RightArrowClickListener(this));
		closeAdButton.setOnClickListener(new CloseAdvertiseClickListener(this));
		startButton.setOnClickListener(new StartClickListener(this));
	}

	/**
	 * Sets each page's background from advertise1.jpg to advertise7.jpg in the advertise folder
	 * under AppPaths.dataDir, which prepareAssets extracts from the APK when it is missing.
	 */
	private void loadAdvertiseImages() {
		String imageDir = AppPaths.dataDir + "/" + "advertise" + "/";
		advertiseView1.setBackground(Drawable.createFromPath(imageDir + "advertise1.jpg"));
		advertiseView2.setBackground(Drawable.createFromPath(imageDir + "advertise2.jpg"));
		advertiseView3.setBackground(Drawable.createFromPath(imageDir + "advertise3.jpg"));
		advertiseView4.setBackground(Drawable.createFromPath(imageDir + "advertise4.jpg"));
		advertiseView5.setBackground(Drawable.createFromPath(imageDir + "advertise5.jpg"));
		advertiseView6.setBackground(Drawable.createFromPath(imageDir + "advertise6.jpg"));
		advertiseView7.setBackground(Drawable.createFromPath(imageDir + "advertise7.jpg"));
	}

	/**
	 * The full promotional layout: all seven pages, the start button instead of the close button,
	 * and the orientation locked to portrait until showMainView unlocks it. Scrolling and the
	 * indicator are reset to the first page.
	 */
	private void showFullLayout() {
		screenState = 2;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		advertiseView1.setVisibility(View.VISIBLE);
		advertiseView2.setVisibility(View.VISIBLE);
		advertiseView3.setVisibility(View.VISIBLE);
		advertiseView4.setVisibility(View.VISIBLE);
		advertiseView5.setVisibility(View.VISIBLE);
		advertiseView6.setVisibility(View.VISIBLE);
		advertiseView7.setVisibility(View.VISIBLE);
		closeAdButton.setVisibility(View.INVISIBLE);
		startButton.setVisibility(View.VISIBLE);
		leftArrowButton.setVisibility(View.INVISIBLE);
		rightArrowButton.setVisibility(View.VISIBLE);
		pageScrollView.scrollToFirst();
		pageControl.setCount(7);
		pageControl.setVisibility(View.VISIBLE);
		pageControl.setPosition(0);
	}

	/**
	 * The short promotional layout: the first and seventh pages are hidden, leaving five, with the
	 * close button shown instead of the start button, and the orientation locked to portrait.
	 */
	final void showTrimLayout() {
		screenState = 1;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		advertiseView1.setVisibility(View.GONE);
		advertiseView2.setVisibility(View.VISIBLE);
		advertiseView3.setVisibility(View.VISIBLE);
		advertiseView4.setVisibility(View.VISIBLE);
		advertiseView5.setVisibility(View.VISIBLE);
		advertiseView6.setVisibility(View.VISIBLE);
		advertiseView7.setVisibility(View.GONE);
		closeAdButton.setVisibility(View.VISIBLE);
		startButton.setVisibility(View.INVISIBLE);
		leftArrowButton.setVisibility(View.INVISIBLE);
		rightArrowButton.setVisibility(View.VISIBLE);
		pageScrollView.scrollToFirst();
		pageControl.setCount(5);
		pageControl.setVisibility(View.VISIBLE);
		pageControl.setPosition(0);
	}

	/**
	 * Callable from any class; it posts a message with code 47 to the live activity's handler, and
	 * does nothing once instance has been cleared.
	 */
	public static void sendRefreshMessage() {
		if (instance != null) {
			Message msg = instance.handler.obtainMessage();
			msg.what = 47;
			instance.handler.sendMessage(msg);
		}
	}

	/**
	 * Turns a full-version check result into a handler message: 100 sends 44, 102 sends 45 and 103
	 * sends 46. 101 starts an ExpiredCheckTask instead of sending anything. Any other code sends
	 * 20 with the msg_no_server string id in arg1.
	 */
	private void handleFullVerCheckResult(int errCode) {
		Logger.info(logTag, "onFullVerCheckComplete s, errCode=" + errCode);
		Message msg = handler.obtainMessage();
		switch (errCode) {
		case 100:
			msg.what = 44;
			handler.sendMessage(msg);
			break;
		case 101:
			ExpiredCheckTask dlg = new ExpiredCheckTask(this, true, false, new ExpiredCheckCallback(this));
			dlg.start(new Void[0]);
			break;
		case 102:
			msg.what = 45;
			handler.sendMessage(msg);
			break;
		case 103:
			msg.what = 46;
			handler.sendMessage(msg);
			break;
		default:
			msg.arg1 = R.string.msg_no_server;
			msg.what = 20;
			handler.sendMessage(msg);
			break;
		}
		Logger.info(logTag, "onFullVerCheckComplete e");
	}

	/**
	 * Builds a non-cancelable, untitled dialog with a transparent background around a ProgressBar
	 * and shows it. A second call while one is held does nothing.
	 */
	public static void showProgressDialog(Context c) {
		if (progressDialog == null) {
			progressDialog = new Dialog(c);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			progressDialog.setContentView(new ProgressBar(c));
			progressDialog.setCancelable(false);
			progressDialog.setOnCancelListener(new ProgressCancelListener());
			progressDialog.show();
		}
	}

	/**
	 * Runs after paths and assets are ready. It starts the licence check, picks the promotional or
	 * main layout, records the Wi-Fi IP text and plays the welcome sound once. It then loads
	 * settings and starts StartupThread, and initialises the native player with the cache size
	 * that initDefines chose, so initActivity must have run first.
	 */
	private void startQditorActivity(Bundle savedInstanceState) {
		Logger.info(logTag, "startQditorActivity s");
		trialCheck();
		loadAdvertiseImages();
		if (AdvertiseChecker.shouldShowAdvertise(this)) {
			showFullLayout();
		} else {
			showMainView(true);
		}
		WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		// When Wi-Fi is not connected the address is 0, which formats as 0.0.0.0.
		int ipAddress = wifiInfo.getIpAddress();
		AppSettings.ipAddress = Formatter.formatIpAddress(ipAddress);

		// The saved flag stops the welcome sound from playing again when the activity is
		// recreated.
		if (savedInstanceState != null) {
			soundPlayed = savedInstanceState.getBoolean("soundPlayed");
		}
		if (soundPlayed == false) {
			welcomeSound = MediaPlayer.create(this, R.raw.welcome);
			welcomeSound.setLooping(false);
			// Releases the player when playback ends, and clears the field only if it still refers
			// to this same player.
			welcomeSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					if (welcomeSound == mp) {
						welcomeSound = null;
					}
				}
			});
			welcomeSound.start();
		}
		// Set even when no sound was played, so later saves keep it true.
		soundPlayed = true;
		activeTasks = 0;
		// Counts the settings load just below as one outstanding task.
		activeTasks++;
		AppSettings.loadSettings(this, new SettingsLoadedCallback(this));
		Thread queryTask = new StartupThread(this);
		queryTask.start();

		nativeInitFFMpeg(Logger.cacheWidth, Logger.cacheHeight);
		initFilterImages();
		ClipUtils.clipManager.init();
		QditorApplication.displayConfig.setSize(ClipUtils.screenWidth, ClipUtils.screenHeight);
		gestureDetector = new GestureDetector(getApplicationContext(), new MainGestureListener(this));
		Logger.info(logTag, "startQditorActivity e");
	}

	/**
	 * Rebuilds the adapter from the project files that AppPaths.listFiles finds in
	 * AppPaths.projectDir for the extension "efs". Each file must have a root qditor element;
	 * attributes of its project_info and upload_info children fill a ProjectInfo and an
	 * UploadInfo, and all other elements are skipped. Any exception while reading a file drops
	 * just that file. The first file in the list also fills the date and duration labels.
	 */
	private void loadProjectList(ProjectAdapter adapter) {
		int count = adapter.getCount();
		String dir = AppPaths.projectDir;
		ArrayList<String> list = new ArrayList<String>();
		AppPaths.listFiles(dir, "", "efs", list);
		// Removes entries from the highest index down, so the indices still to be removed stay
		// valid.
		for (int i = adapter.getCount() - 1; i >= 0; i--) {
			adapter.removeItem(i);
		}
		for (int k = 0; k < list.size(); k++) {
			ProjectInfo uinfo = new ProjectInfo();
			UploadInfo uploadInfo = new UploadInfo();
			File file = new File(AppPaths.projectDir + list.get(k));
			FileInputStream in = null;
			try {
				in = new FileInputStream(file.getPath());
				XmlPullParser parser = Xml.newPullParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				parser.setInput(in, null);
				parser.nextTag();
				// A file whose root element is not qditor throws here and is skipped by the catch
				// below.
				parser.require(XmlPullParser.START_TAG, null, "qditor");
				// Walks the direct children of the root until its end tag, ignoring text and other
				// events between elements.
				while (parser.next() != XmlPullParser.END_TAG) {
					if (parser.getEventType() != XmlPullParser.START_TAG)
						continue;
					String name = parser.getName();
					if (name.equals("project_info")) {
						parser.require(XmlPullParser.START_TAG, null, "project_info");
						String version = parser.getAttributeValue(null, "version");
						String pname = parser.getAttributeValue(null, "name");
						if (pname != null) {
							uinfo.name = pname;
						}
						pname = parser.getAttributeValue(null, "exportfile");
						if (pname != null) {
							uinfo.exportFile = pname;
						}
						pname = parser.getAttributeValue(null, "modify_date");
						if (pname != null) {
							uinfo.modifyDate = pname;
						}
						pname = parser.getAttributeValue(null, "duration");
						if (pname != null) {
							// A duration or thumbnail size that is not a number throws and drops
							// the whole file.
							uinfo.duration = Long.parseLong(pname);
						}
						int width = 0;
						pname = parser.getAttributeValue(null, "thumb_width");
						if (pname != null) {
							width = Integer.parseInt(pname);
						}
						int height = 0;
						pname = parser.getAttributeValue(null, "thumb_height");
						if (pname != null) {
							height = Integer.parseInt(pname);
						}
						pname = parser.getAttributeValue(null, "thumb_path");
						if (pname != null) {
							String thumbPath = AppPaths.projectDir + pname;
							// A .jpg thumbnail is decoded from the file; any other thumbnail is
							// read as raw pixels of thumb_width by thumb_height at 4 bytes each,
							// so 160x90 needs a 57,600-byte buffer.
							if (thumbPath.endsWith(".jpg")) {
								uinfo.thumbnail = BitmapUtils.decodeThumbnail(thumbPath);
							} else {
								// raw ARGB_8888 pixel dump of width * height
								FileInputStream istream = new FileInputStream(thumbPath);
								byte[] thumbBuf = new byte[width * height * 4];
								istream.read(thumbBuf);
								Bitmap bitmap = BitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);
								bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(thumbBuf));
								istream.close();
								// The ARGB copy is converted to RGB_565, which halves its memory.
								// If that copy returns null, a compatible bitmap is drawn from the
								// ARGB one with filtering instead.
								uinfo.thumbnail = bitmap.copy(Bitmap.Config.RGB_565, true);
								if (uinfo.thumbnail == null) {
									uinfo.thumbnail = BitmapUtils.createCompatBitmap(bitmap.getWidth(), bitmap.getHeight());
									if (uinfo.thumbnail != null) {
										Canvas canvas = new Canvas(uinfo.thumbnail);
										Paint paint = new Paint();
										paint.setFilterBitmap(true);
										canvas.drawBitmap(bitmap, 0, 0, paint);
									} else {
										// out of memory: stop loading the list
										BitmapUtils.recycle(bitmap);
										// The finally block still closes the project stream, and
										// the projects already added stay in the adapter, but the
										// selection step at the end is skipped.
										return;
									}
								}
								BitmapUtils.recycle(bitmap);
							}
							// Kept relative to the project folder; deleteSelectedProject joins it
							// with that folder to delete the thumbnail.
							uinfo.thumbPath = pname;
						}
						// Skips any elements nested inside project_info, so only its attributes
						// count.
						while (parser.next() != XmlPullParser.END_TAG) {
							if (parser.getEventType() != XmlPullParser.START_TAG)
								continue;
							ClipUtils.skipTag(parser);
						}
						parser.require(XmlPullParser.END_TAG, null, "project_info");
						continue;
					}
					if (name.equals("upload_info")) {
						parser.require(XmlPullParser.START_TAG, null, "upload_info");
						// Each upload attribute that is present replaces the UploadInfo default;
						// state and error-code attributes are parsed as integers, so non-numeric
						// text drops the file.
						String info = parser.getAttributeValue(null, "youku_code_ok");
						if (info != null) {
							uploadInfo.youkuCodeOk = info;
						}
						info = parser.getAttributeValue(null, "youku_code_last");
						if (info != null) {
							uploadInfo.youkuCodeLast = info;
						}
						info = parser.getAttributeValue(null, "youku_state");
						if (info != null) {
							uploadInfo.youkuState = Integer.parseInt(info);
						}
						info = parser.getAttributeValue(null, "youku_errorcode");
						if (info != null) {
							uploadInfo.youkuErrorCode = Integer.parseInt(info);
						}
						info = parser.getAttributeValue(null, "youku_thumb");
						if (info != null) {
							uploadInfo.youkuThumb = info;
						}
						info = parser.getAttributeValue(null, "tudou_code_ok");
						if (info != null) {
							uploadInfo.tudouCodeOk = info;
						}
						info = parser.getAttributeValue(null, "tudou_code_last");
						if (info != null) {
							uploadInfo.tudouCodeLast = info;
						}
						info = parser.getAttributeValue(null, "tudou_state");
						if (info != null) {
							uploadInfo.tudouState = Integer.parseInt(info);
						}
						info = parser.getAttributeValue(null, "tudou_errorcode");
						if (info != null) {
							uploadInfo.tudouErrorCode = Integer.parseInt(info);
						}
						info = parser.getAttributeValue(null, "tudou_thumb");
						if (info != null) {
							uploadInfo.tudouThumb = info;
						}
						info = parser.getAttributeValue(null, "qq_path");
						if (info != null) {
							uploadInfo.qqPath = info;
						}
						info = parser.getAttributeValue(null, "sina_path");
						if (info != null) {
							uploadInfo.sinaPath = info;
						}
						info = parser.getAttributeValue(null, "renren_path");
						if (info != null) {
							uploadInfo.renrenPath = info;
						}
						info = parser.getAttributeValue(null, "tencent_path");
						if (info != null) {
							uploadInfo.tencentPath = info;
						}
						info = parser.getAttributeValue(null, "youtube_code");
						if (info != null) {
							uploadInfo.youtubeCode = info;
						}
						info = parser.getAttributeValue(null, "youtube_state");
						if (info != null) {
							uploadInfo.youtubeState = Integer.parseInt(info);
						}
						info = parser.getAttributeValue(null, "youtube_errorcode");
						if (info != null) {
							uploadInfo.youtubeErrorCode = Integer.parseInt(info);
						}
						info = parser.getAttributeValue(null, "youtube_thumb");
						if (info != null) {
							uploadInfo.youtubeThumb = info;
						}
						info = parser.getAttributeValue(null, "facebook_path");
						if (info != null) {
							uploadInfo.facebookPath = info;
						}
						info = parser.getAttributeValue(null, "linkedin_path");
						if (info != null) {
							uploadInfo.linkedinPath = info;
						}
						info = parser.getAttributeValue(null, "twitter_path");
						if (info != null) {
							uploadInfo.twitterPath = info;
						}
						while (parser.next() != XmlPullParser.END_TAG) {
							if (parser.getEventType() != XmlPullParser.START_TAG)
								continue;
							ClipUtils.skipTag(parser);
						}
						parser.require(XmlPullParser.END_TAG, null, "upload_info");
						continue;
					}
					// An unknown child element is skipped whole, including its children.
					ClipUtils.skipTag(parser);
				}
				in.close();
				// The file name relative to the project folder is the key that saveUploadInfo,
				// updateExportFile and renameProject use to find the file again.
				uinfo.fileName = list.get(k);
				// Project and upload entries are added together, so the same adapter index
				// addresses both.
				adapter.addProjectInfo(uinfo);
				adapter.addUploadInfo(uploadInfo);
				if (k == 0) {
					String label1 = getResources().getString(R.string.sz_minute);
					String label2 = getResources().getString(R.string.sz_second);
					long duration = uinfo.duration;
					dateView.setText(uinfo.modifyDate);
					// Duration is in milliseconds and shown as minutes and seconds: 125500 gives
					// 125500/60000 = 2 and 5500/1000 = 5, shown as 02 and 05 with the two labels.
					durationView.setText(String.format("%02d", duration / 60000) + label1 + String.format("%02d", (duration % 60000) / 1000) + label2);
				}
			} catch (Exception e) {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e1) {
					}
				}
				continue;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
			}
		}
		list.clear();
		int newCount = adapter.getCount();
		// Selects the last item only when the number of projects changed and the list is not
		// empty, for example going from 3 to 4 selects index 3.
		if (count != newCount && newCount > 0) {
			projectGallery.setSelection(newCount - 1);
		}
	}

	/**
	 * Sends a non-null VersionInfo to the handler as message 25, with the object stored under
	 * "versioninfo" in the message data; a null is ignored.
	 */
	private void sendVersionInfo(VersionInfo versionInfo) {
		if (versionInfo != null) {
			Message msg = handler.obtainMessage();
			Bundle data = new Bundle();
			data.putSerializable("versioninfo", versionInfo);
			msg.setData(data);
			msg.what = 25;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Creates any missing parent folders of a file about to be extracted.
	 */
	private void ensureParentDir(File destFile) {
		File parent = destFile.getParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}
	}

	/**
	 * Shows a short toast with the given name followed by the msg_resource_noexist text, and does
	 * nothing before onCreate has set appContext.
	 */
	public static void showResourceNotExist(String name) {
		if (appContext != null) {
			String text = name + " " + appContext.getResources().getString(R.string.msg_resource_noexist);
			Toast.makeText(appContext, text, android.widget.Toast.LENGTH_SHORT).show();
		}
	}

	private void showExportDialog(String projectName, String exportFile, UploadInfo uploadInfo) {
		ShareDialog dlg = new ShareDialog(QditorActivity.this, projectName, exportFile, uploadInfo);
		dlg.show();
	}

	/**
	 * Hides all promotional views and unlocks the orientation. Passing true forces this even when
	 * screenState is already 0, which start-up and layout reloads need. If onResume deferred its
	 * work, afterResume runs here once and the flag is cleared.
	 */
	private void showMainView(boolean flag) {
		if (screenState != 0 || flag) {
			screenState = 0;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			advertiseView1.setVisibility(View.GONE);
			advertiseView2.setVisibility(View.GONE);
			advertiseView3.setVisibility(View.GONE);
			advertiseView4.setVisibility(View.GONE);
			advertiseView5.setVisibility(View.GONE);
			advertiseView6.setVisibility(View.GONE);
			advertiseView7.setVisibility(View.GONE);
			leftArrowButton.setVisibility(View.INVISIBLE);
			rightArrowButton.setVisibility(View.INVISIBLE);
			pageControl.setVisibility(View.INVISIBLE);
			if (resumePending) {
				afterResume();
				resumePending = false;
			}
		}
	}

	/**
	 * Finds the first upload_info element and overwrites every listed attribute, then rewrites the
	 * whole file with indentation. Each attribute must already exist: a missing one, a missing
	 * element, a parse failure or a null name gives false, and the file is not written because the
	 * failure comes before the write.
	 */
	public static boolean saveUploadInfo(String projectName, UploadInfo uploadInfo) {
		boolean flag = false;
		if (projectName != null) {
			try {
				String pname = AppPaths.projectDir + projectName;
				File indexFile = new File(pname);
				// parse
				DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				Document document = builder.parse(indexFile);
				NodeList uplist = document.getElementsByTagName("upload_info");
				Node node = uplist.item(0);
				NamedNodeMap map = node.getAttributes();
				map.getNamedItem("youku_code_ok").setNodeValue(uploadInfo.youkuCodeOk);
				// Appending an empty string turns the int fields into decimal text.
				map.getNamedItem("youku_code_last").setNodeValue(uploadInfo.youkuCodeLast + "");
				map.getNamedItem("youku_state").setNodeValue(uploadInfo.youkuState + "");
				map.getNamedItem("youku_errorcode").setNodeValue(uploadInfo.youkuErrorCode + "");
				map.getNamedItem("youku_thumb").setNodeValue(uploadInfo.youkuThumb + "");
				map.getNamedItem("tudou_code_ok").setNodeValue(uploadInfo.tudouCodeOk);
				map.getNamedItem("tudou_code_last").setNodeValue(uploadInfo.tudouCodeLast);
				map.getNamedItem("tudou_state").setNodeValue(uploadInfo.tudouState + "");
				map.getNamedItem("tudou_errorcode").setNodeValue(uploadInfo.tudouErrorCode + "");
				map.getNamedItem("tudou_thumb").setNodeValue(uploadInfo.tudouThumb + "");
				map.getNamedItem("qq_path").setNodeValue(uploadInfo.qqPath);
				map.getNamedItem("sina_path").setNodeValue(uploadInfo.sinaPath);
				map.getNamedItem("renren_path").setNodeValue(uploadInfo.renrenPath);
				map.getNamedItem("tencent_path").setNodeValue(uploadInfo.tencentPath);
				map.getNamedItem("youtube_code").setNodeValue(uploadInfo.youtubeCode);
				map.getNamedItem("youtube_state").setNodeValue(uploadInfo.youtubeState + "");
				map.getNamedItem("youtube_errorcode").setNodeValue(uploadInfo.youtubeErrorCode + "");
				map.getNamedItem("youtube_thumb").setNodeValue(uploadInfo.youtubeThumb + "");
				map.getNamedItem("facebook_path").setNodeValue(uploadInfo.facebookPath);
				map.getNamedItem("linkedin_path").setNodeValue(uploadInfo.linkedinPath);
				map.getNamedItem("twitter_path").setNodeValue(uploadInfo.twitterPath);

				// save to file
				// write the document content
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				StreamResult sr = new StreamResult(indexFile);
				DOMSource source = new DOMSource(document);
				transformer.transform(source, sr);
				flag = true;
			} catch (Exception e) {
			}
		}
		return flag;
	}

	/**
	 * Sets the exportfile attribute of the first project_info element and rewrites the file,
	 * returning true. If the attribute is absent the file is rewritten unchanged and the result is
	 * still true; any parse or write failure gives false.
	 */
	public static boolean updateExportFile(String projectName, String exportFile) {
		boolean flag = false;
		try {
			String pname = AppPaths.projectDir + projectName;
			File indexFile = new File(pname);
			// parse
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document document = builder.parse(indexFile);
			NodeList uplist = document.getElementsByTagName("project_info");
			Node node = uplist.item(0);
			NamedNodeMap map = node.getAttributes();
			Node vnode = map.getNamedItem("exportfile");
			if (vnode != null) {
				vnode.setNodeValue(exportFile);
			}
			// save to file
			// write the document content
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StreamResult sr = new StreamResult(indexFile);
			DOMSource source = new DOMSource(document);
			transformer.transform(source, sr);
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * Builds the same message as sendVersionInfo: code 25, with the VersionInfo under
	 * "versioninfo", and a null ignored.
	 */
	private void postVersionInfo(VersionInfo versionInfo) {
		if (versionInfo != null) {
			Message msg = handler.obtainMessage();
			Bundle data = new Bundle();
			data.putSerializable("versioninfo", versionInfo);
			msg.setData(data);
			msg.what = 25;
			handler.sendMessage(msg);
		}
	}

	/**
	 * selectedIndex must be a valid adapter index. The adapter entry takes the new name before the
	 * file's project_info name attribute is rewritten, and a failed write is silently ignored.
	 */
	private void renameProject(String newName) {
		ProjectInfo info = projectAdapter.getProjectInfo(selectedIndex);
		info.name = newName;
		try {
			String pname = AppPaths.projectDir + info.fileName;
			File indexFile = new File(pname);
			// parse
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document document = builder.parse(indexFile);
			NodeList distributedbyList = document.getElementsByTagName("project_info");
			Node node = distributedbyList.item(0);
			NamedNodeMap map = node.getAttributes();
			map.getNamedItem("name").setNodeValue(newName);
			// save to file
			// write the document content
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StreamResult sr = new StreamResult(indexFile);
			DOMSource source = new DOMSource(document);
			transformer.transform(source, sr);
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the APK as a zip and copies each non-directory entry whose name starts with "assets/"
	 * plus srcPath into dstPath, keeping the full entry path. For srcPath "abc", the entry
	 * assets/abc/a.jpg goes to dstPath/assets/abc/a.jpg. The match is a plain prefix test on the
	 * entry name. Files that already exist are left alone, so a later pass only fills gaps, and an
	 * IOException ends the pass early.
	 */
	private void extractAssets(String srcPath, String dstPath) {
		Logger.info(logTag, "ExtractAssets srcPath=" + srcPath);
		String assetsdir = "assets/" + srcPath;
		String sApkPath = getApplicationInfo().sourceDir;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		FileOutputStream fos = null;
		ZipFile zf = null;
		try {
			File dstDir = new File(dstPath);
			// mkdir creates only the last folder level; deeper folders for each file come from
			// ensureParentDir.
			dstDir.mkdir();
			File destFile = null;
			zf = new ZipFile(sApkPath);
			Enumeration<?> en = zf.entries();
			int BUFFER = 2048;
			byte data[] = new byte[BUFFER];
			int count = 0;
			while (en.hasMoreElements()) {
				ZipEntry zipEnt = (ZipEntry) en.nextElement();
				String entryFullName = zipEnt.getName();
				if (entryFullName.startsWith(assetsdir) && !zipEnt.isDirectory()) {
					String entryName = entryFullName;
					destFile = new File(dstPath + "/" + entryName);
					if (destFile.exists()) {
						continue;
					}
					ensureParentDir(destFile);
					in = new BufferedInputStream(zf.getInputStream(zipEnt));
					fos = new FileOutputStream(destFile);
					out = new BufferedOutputStream(fos, BUFFER);
					while ((count = in.read(data, 0, BUFFER)) != -1) {
						out.write(data, 0, count);
					}
					// Each entry's streams are closed as soon as it is copied; the finally block
					// closes whatever a failed copy left open.
					out.flush();
					out.close();
					fos.close();
					in.close();
				}
			}
		} catch (IOException e) {
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
			try {
				if (zf != null) {
					zf.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Must run before the views are bound, so the listeners and tasks created afterwards find
	 * handler set.
	 */
	private void initHandler() {
		handler = new MainHandler(QditorActivity.this);
	}

	/**
	 * initDefines runs first because it sets the paths, cache sizes and server addresses used
	 * later. The views need the content view that onCreate has already set. If the package lookup
	 * fails, AppSettings.versionName keeps its previous value.
	 */
	private void initActivity() {
		Logger.info(logTag, "initQditorActivity s");
		initDefines();
		initHandler();
		initMainViews();
		bindToolbarButtons();
		initTitleViews();
		initProjectGallery();
		try {
			PackageInfo pi = getPackageManager().getPackageInfo("com.cysaza.bianjixingmobile", PackageManager.GET_META_DATA);
			AppSettings.versionName = pi.versionName;
		} catch (Exception exc) {
		}
		Logger.info(logTag, "initQditorActivity e");
	}

	/**
	 * Decodes the two filter masks from the FilterMask resource folder, hands each to the native
	 * player with its size, then recycles the Java bitmap. Each mask is tried separately, so one
	 * failing file is logged and the other still loads.
	 */
	private void initFilterImages() {
		String bubblePath = AppPaths.resourcePrefix + "FilterMask/bubble.png";
		try {
			Bitmap bubbleBmp = BitmapUtils.decodeFile(bubblePath, 1);
			CPlayer.nativeSetBubbleBmp(bubbleBmp, bubbleBmp.getWidth(), bubbleBmp.getHeight());
			BitmapUtils.recycle(bubbleBmp);
		} catch (Exception e) {
			Logger.error(logTag, "InitFilterImages1 path=" + bubblePath + ", exception e= " + e.toString());
		}
		String lenzPath = AppPaths.resourcePrefix + "FilterMask/lens.png";
		try {
			Bitmap lenzBmp = BitmapUtils.decodeFile(lenzPath, 1);
			CPlayer.nativeSetLenzBmp(lenzBmp, lenzBmp.getWidth(), lenzBmp.getHeight());
			BitmapUtils.recycle(lenzBmp);
		} catch (Exception e) {
			Logger.error(logTag, "InitFilterImages1 path=" + lenzPath + ", exception e= " + e.toString());
		}
	}

	/**
	 * Creates the data marker file that checkDataDir looks for, if it is not there already; a
	 * failure is ignored.
	 */
	private void ensureDataFile() {
		String path = AppPaths.dataDir + "/" + "20141106_cn_mobile";
		try {
			File f = new File(path);
			if (!f.exists()) {
				f.createNewFile();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Creates the thumbnail marker file that checkThumbnailDir looks for, if it is not there
	 * already.
	 */
	private void ensureThumbnailFile() {
		String path = AppPaths.appDir + "Thumbnail" + "/" + "20141206_cn_thumb_mobile";
		try {
			File f = new File(path);
			if (!f.exists()) {
				f.createNewFile();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * If the data marker is missing, deletes the whole data folder, rebuilds the paths and returns
	 * false. prepareAssets writes the marker only after extraction, so a first run cut short
	 * leaves no marker and the next start wipes the folder and extracts again.
	 */
	private boolean checkDataDir() {
		File file;
		boolean flag = true;
		String path = AppPaths.dataDir + "/" + "20141106_cn_mobile";
		file = new File(path);
		if (!file.exists()) {
			AppPaths.deleteDir(AppPaths.dataDir);
			AppPaths.initPaths();
			flag = false;
		}
		return flag;
	}

	/**
	 * Called in onCreate with AppPaths.logDir before the first Logger line; logend is called from
	 * onDestroy on the bad-init path and when the activity is finishing.
	 */
	public static native void logbegin(String dir);

	public static native void logend();

	/**
	 * Same check as checkDataDir for the Thumbnail folder under AppPaths.appDir: a missing marker
	 * deletes that folder, rebuilds the paths and returns false.
	 */
	private boolean checkThumbnailDir() {
		File file;
		boolean flag = true;
		String path = AppPaths.appDir + "Thumbnail" + "/" + "20141206_cn_thumb_mobile";
		file = new File(path);

		if (!file.exists()) {
			AppPaths.deleteDir(AppPaths.appDir + "Thumbnail");
			AppPaths.initPaths();
			flag = false;
		}
		return flag;
	}

	/**
	 * Creates the base, data, app, project and DCIM folders.
	 */
	private void createAppDirs() {
		AppPaths.makeDir(AppPaths.baseDir);
		AppPaths.makeDir(AppPaths.dataDir);
		AppPaths.makeDir(AppPaths.appDir);
		AppPaths.makeDir(AppPaths.projectDir);
		AppPaths.makeDir(AppPaths.dcimDir);
	}

	public static native void nativeFinitFFMpeg();

	/**
	 * Takes the cache width and height that initDefines derived from screenSizeMode.
	 */
	public static native void nativeInitFFMpeg(int cachew, int cacheh);

	public static native void nativeInitShader();

	public static native void nativeReleaseTexture();

	public static native void nativeSetFullScreenMode(int mode);

	public static native void nativeSetPlayerScreenMode(int mode, int cachew, int cacheh);

	/**
	 * For non-patch builds: marker checks first, so stale folders are wiped before the folders are
	 * recreated and prepared. The promotional images are extracted only when their folder is
	 * missing, and the markers are written last.
	 */
	private void prepareAssets() {
		checkDataDir();
		checkThumbnailDir();
		createAppDirs();
		AppPaths.prepareDataDir();
		AppPaths.prepareConfigDir();
		String path = AppPaths.dataDir + "/" + "advertise";
		if (!new File(path).exists()) {
			extractAssets(AppPaths.resourcePrefix + "advertise", AppPaths.extractRoot);
		}
		ensureDataFile();
		ensureThumbnailFile();
	}

	/**
	 * Cancels the pending exit task and its timer and clears both, so a later back press starts
	 * afresh.
	 */
	private void cancelTimers() {
		if (exitTimerTask != null) {
			exitTimerTask.cancel();
			exitTimerTask = null;
		}
		if (exitTimer != null) {
			exitTimer.cancel();
			exitTimer = null;
		}
	}

	/**
	 * Trial builds run TrialCheckTask; all other builds run FullVersionCheckTask, whose results go
	 * through the callback objects to this activity.
	 */
	private void trialCheck() {
		Logger.info(logTag, "trialCheck");
		if (Logger.isTrial) {
			TrialCheckTask dlg = new TrialCheckTask(this, new TrialCheckCallback(this));
			dlg.start(new Void[0]);
		} else {
			FullVersionCheckTask dlg = new FullVersionCheckTask(this, new FullVersionCheckCallback(this));
			dlg.start(new Void[0]);
		}
	}

	/**
	 * Reloads projects from disk, refreshes the gallery and labels, and shows the tutorial once,
	 * marking it before starting it. It shows the spinner while start-up tasks are outstanding.
	 * With more than one TaskManager task it also starts WaitTasksThread.
	 */
	private void afterResume() {
		Logger.info(logTag, "afterResume s");
		loadProjectList(projectAdapter);
		projectAdapter.notifyDataSetChanged();
		refreshProjectInfo();
		StartupManager sessionManager = StartupManager.getInstance(this);
		if (sessionManager.shouldShowTutorial()) {
			sessionManager.markTutorialShown();
			Intent i = new Intent(this, Tutorial1Activity.class);
			startActivity(i);
		}
		if (activeTasks > 0) {
			showProgressDialog(this);
		}
		if (TaskManager.getInstance().getTaskCount() > 1) {
			Logger.error(logTag, "onResume waitting...");
			showProgressDialog(this);
			Thread t = new WaitTasksThread(this);
			t.start();
		}
		Logger.info(logTag, "afterResume e");
	}

	/**
	 * Clears the loaded flags for videos, photos and music.
	 */
	final void resetFlags() {
		AppSettings.setVideosLoaded(false);
		AppSettings.setPhotosLoaded(false);
		AppSettings.setMusicLoaded(false);
	}

	/**
	 * Marks twelve resource kinds as pending: filters, transitions, titles, themes, frames,
	 * stickers, animations, captions, sound effects, background music, fonts and templates.
	 */
	final void initCopyTasks() {
		Logger.info(logTag, "init copy LoadDataTask1 ----");
		AppSettings.setFiltersPending(true);
		AppSettings.setTransitionsPending(true);
		AppSettings.setTitlesPending(true);
		AppSettings.setThemesPending(true);
		AppSettings.setFramesPending(true);
		AppSettings.setStickersPending(true);
		AppSettings.setAnimationsPending(true);
		AppSettings.setCaptionsPending(true);
		AppSettings.setSoundEffectsPending(true);
		AppSettings.setBackgroundMusicPending(true);
		AppSettings.setFontsPending(true);
		AppSettings.setTemplatesPending(true);
		Logger.info(logTag, "init copy LoadDataTask2 ----");
	}

	/**
	 * Starts a LoadDataTask that is given this activity twice.
	 */
	final void startLoadTask() {
		LoadDataTask loadDataTask = new LoadDataTask(this, QditorActivity.this);
		loadDataTask.execute();
	}

	/**
	 * Clears the reference even when nothing was shown, so the next showProgressDialog builds a
	 * new dialog.
	 */
	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * Loads resource settings, then, for non-patch builds only, extracts each of four asset
	 * folders whose folder under AppPaths.dataDir is missing.
	 */
	final void copyEffectAssets() {
		AppSettings.loadResources(this);

		if (!Logger.isPatch) {
			// copy EffectClips
			String path = AppPaths.dataDir + "/" + "EffectClips";
			if (!new File(path).exists()) {
				extractAssets(AppPaths.resourcePrefix + "EffectClips", AppPaths.extractRoot);
			}
			// copy EffectData
			path = AppPaths.dataDir + "/" + "EffectData";
			if (!new File(path).exists()) {
				extractAssets(AppPaths.resourcePrefix + "EffectData", AppPaths.extractRoot);
			}
			// copy BackgroundMusic
			path = AppPaths.dataDir + "/" + "BackgroundMusic";
			if (!new File(path).exists()) {
				extractAssets(AppPaths.resourcePrefix + "BackgroundMusic", AppPaths.extractRoot);
			}
			// copy EffectAnimation
			path = AppPaths.dataDir + "/" + "EffectAnimation";
			if (!new File(path).exists()) {
				extractAssets(AppPaths.resourcePrefix + "EffectAnimation", AppPaths.extractRoot);
			}
		}
	}

	/**
	 * Binds the six toolbar buttons to their listeners; it runs again after each layout reload.
	 */
	private void bindToolbarButtons() {
		ImageButton btn = (ImageButton) findViewById(R.id.imgBtnHelp);
		btn.setOnClickListener(new HelpClickListener(this));

		btn = (ImageButton) findViewById(R.id.imgBtnNew);
		btn.setOnClickListener(new NewClickListener(this));

		btn = (ImageButton) findViewById(R.id.imgBtnPlay);
		btn.setOnClickListener(new PlayClickListener(this));

		btn = (ImageButton) findViewById(R.id.imgBtnUpload);
		btn.setOnClickListener(new UploadClickListener(this));

		btn = (ImageButton) findViewById(R.id.imgBtnBGMusic);
		btn.setOnClickListener(new BackgroundMusicClickListener(this));

		btn = (ImageButton) findViewById(R.id.imgBtnRecycle);
		btn.setOnClickListener(new RecycleClickListener(this));
	}

	/**
	 * Opens a ConfirmDialog with -1 as its second argument and a listener for creating a project.
	 */
	final void showNewProjectDialog() {
		ConfirmDialog dialog = new ConfirmDialog(QditorActivity.this, -1, new NewProjectDialogListener(this));
		dialog.show();
	}

	/**
	 * Does nothing when there are no projects; otherwise asks for confirmation through a
	 * ConfirmDialog.
	 */
	final void showDeleteDialog() {
		if (projectAdapter.getCount() == 0)
			return;
		ConfirmDialog dialog = new ConfirmDialog(QditorActivity.this, -1, new DeleteDialogListener(this));
		dialog.show();
	}

	/**
	 * Maps a sign-in result to dialog and handler actions. 100 dismisses and sends 21 with arg1 1,
	 * 101 only dismisses, 103 dismisses and sends 46. 102 sends 45 and 1006 sends 52, both leaving
	 * the dialog open. Any other value dismisses and sends 20 with the msg_no_network_connection
	 * string id in arg1.
	 */
	public void handleDialogResult(int result, SignInDialog dialog) {
		Message msg = handler.obtainMessage();
		switch (result) {
		case 100:
			dialog.dismiss();
			msg.what = 21;
			msg.arg1 = 1;
			handler.sendMessage(msg);
			break;
		case 101:
			dialog.dismiss();
			break;
		case 102:
			msg.what = 45;
			handler.sendMessage(msg);
			break;
		case 103:
			dialog.dismiss();
			msg.what = 46;
			handler.sendMessage(msg);
			break;
		case 1006:
			msg.what = 52;
			handler.sendMessage(msg);
			break;
		default:
			dialog.dismiss();
			msg.arg1 = R.string.msg_no_network_connection;
			msg.what = 20;
			handler.sendMessage(msg);
			break;
		}
	}

	/**
	 * Starts an UploadTask with the sign-in dialog, token and user name.
	 */
	public void startUpload(SignInDialog signDlg, String token, String username) {
		UploadTask upLoadTask = new UploadTask(this, QditorActivity.this, signDlg, token, username);
		upLoadTask.start(new Void[0]);
	}

	/**
	 * Reads the gallery selection into selectedIndex; a position of -1 or one past the adapter's
	 * end clears all three labels instead of reading an entry.
	 */
	public void refreshProjectInfo() {
		selectedIndex = projectGallery.getSelectedItemPosition();
		if (selectedIndex != -1 && selectedIndex < projectAdapter.getCount()) {
			ProjectInfo info = projectAdapter.getProjectInfo(selectedIndex);
			int length = isPortrait ? 9 : 15;
			projectNameView.setText(ClipUtils.ellipsize(info.name, length));
			String label1 = getResources().getString(R.string.sz_minute);
			String label2 = getResources().getString(R.string.sz_second);
			long duration = info.duration;
			dateView.setText(info.modifyDate);
			durationView.setText(String.format("%02d", duration / 60000) + label1 + String.format("%02d", (duration % 60000) / 1000) + label2);
		} else {
			projectNameView.setText("");
			dateView.setText("");
			durationView.setText("");
		}
	}

	/**
	 * Builds the build-type text for the log. It forms the server addresses from the homepage_url
	 * string resource, sets the storage paths from appName and picks preview and cache sizes. It
	 * also creates a new ServerSession and reads the Android ID.
	 */
	public void initDefines() {
		String apktype = "20141106_cn_mobile" + (Logger.isTrial ? "_trial_" : "_full_") + (Logger.isPatch ? "patch" : "original");
		Logger.info(logTag, "initDefine apktype=" + apktype);
		appName = getResources().getString(R.string.app_name);
		Logger.homepageUrl = "http://" + getResources().getString(R.string.homepage_url);
		Logger.androidCheckUrl = Logger.homepageUrl + "/androidcheck.php";
		Logger.payUrl = Logger.homepageUrl + "/arpay.php";
		Logger.updateUrl = Logger.homepageUrl + "/app/update.php";
		Logger.appKeyUrl = Logger.homepageUrl + "/app/appkey.php";

		// data directory paths
		AppPaths.tempDir = AppPaths.storageRoot + appName + "/temp";
		AppPaths.appDir = AppPaths.storageRoot + appName + "/";

		Logger.halfScreenWidth = getWindowManager().getDefaultDisplay().getWidth() / 2;
		AppPaths.dcimDir = Environment.getExternalStorageDirectory() + "/DCIM/" + appName;
		// High-end devices get the high preview size, others the low one.
		if (DeviceCapability.isHighEnd()) {
			Logger.previewWidth = Logger.highPreviewWidth;
			Logger.previewHeight = Logger.highPreviewHeight;
		} else {
			Logger.previewWidth = Logger.lowPreviewWidth;
			Logger.previewHeight = Logger.lowPreviewHeight;
		}
		if (screenSizeMode == 0) {
			Logger.cacheWidth = 400;
			Logger.cacheHeight = 300;
		} else if (screenSizeMode == 1) {
			Logger.cacheWidth = 452;
			Logger.cacheHeight = 300;
		} else {
			Logger.cacheWidth = 532;
			Logger.cacheHeight = 300;
		}
		Logger.serverSession = new ServerSession();
		Logger.androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Does nothing without projects or a selection. Otherwise deletes the project file and its
	 * thumbnail file, removes the adapter entry and refreshes the labels from the new selection.
	 */
	public void deleteSelectedProject() {
		if (projectAdapter.getCount() == 0 || selectedIndex == -1)
			return;
		String filename = AppPaths.projectDir + "/" + projectAdapter.getProjectInfo(selectedIndex).fileName;
		File file = new File(filename);
		file.delete();
		filename = AppPaths.projectDir + "/" + projectAdapter.getProjectInfo(selectedIndex).thumbPath;
		file = new File(filename);
		file.delete();
		projectAdapter.removeItem(selectedIndex);
		projectAdapter.notifyDataSetChanged();
		refreshProjectInfo();
	}

	/**
	 * Sleeps 100 ms, then polls every 100 ms until activeTasks is zero before finishing, blocking
	 * the calling thread; an interruption ends the wait early.
	 */
	@Override
	public void finish() {
		Logger.info(logTag, "finish s");
		try {
			Thread.sleep(100);
			while (activeTasks > 0) {
				Thread.sleep(100);
			}
		} catch (Exception e) {
		}
		super.finish();
		Logger.info(logTag, "finish e");
	}

	/**
	 * On a promotional layout, back returns to the main view. On the main view, the first press
	 * shows a toast and arms a 2500 ms timer, and a press while exitPending is set cancels the
	 * timers and leaves.
	 */
	@Override
	public void onBackPressed() {
		switch (screenState) {
		case 1:
		case 2:
			showMainView(false);
			break;
		case 0:
		default:
			if (exitPending) {
				Logger.info(logTag, "onBackPressed");
				cancelTimers();
				super.onBackPressed();
			} else {
				if (appContext != null) {
					Toast.makeText(appContext, getString(R.string.msg_retry_back), Toast.LENGTH_SHORT).show();
				}
				exitPending = true;
				exitTimer = new Timer();
				exitTimerTask = new ExitTimerTask(this);
				exitTimer.schedule(exitTimerTask, 2500);
			}
			break;
		}
	}

	/**
	 * Rebuilds the whole layout for the new orientation. It keeps the adapter and screenState,
	 * rebinds every view, shows the layout that matches screenState again and restores the
	 * previous gallery selection.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.info(logTag, "onConfigurationChanged");
		isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
		layoutPending = false;
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
		case Configuration.ORIENTATION_LANDSCAPE:
			// Captured before the views are replaced, because the new gallery starts with its own
			// selection.
			int selected = selectedIndex;
			ViewGroup vg = (ViewGroup) projectGallery.getParent();
			// Detaches the old views before the new content view is set.
			vg.removeAllViews();
			setContentView(R.layout.activity_main);

			Logger.halfScreenWidth = getWindowManager().getDefaultDisplay().getWidth() / 2;
			initMainViews();
			bindToolbarButtons();
			initTitleViews();
			initProjectGallery();
			loadAdvertiseImages();
			switch (screenState) {
			case 1:
				showTrimLayout();
				break;
			case 2:
				showFullLayout();
				break;
			case 0:
				showMainView(true);
				break;
			default:
				break;
			}
			projectGallery.setSelection(selected);
			break;
		}
	}

	/**
	 * Sets the content view before any view lookups and publishes instance and appContext early.
	 * The native log starts before the first Logger line. Patch builds only create folders and
	 * check markers: a missing data marker sets badInit, starts InvalidDataThread and returns
	 * before startQditorActivity. A missing thumbnail marker is rebuilt in place. Other builds run
	 * prepareAssets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		logTag = "QditorActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;
		appContext = this;
		ClipUtils.initDevice(this);
		CPlayer.setDeviceColorFormat(ClipUtils.colorFormat, ClipUtils.colorFormatFlags);
		sessionManager = SessionManager.getInstance();
		sessionManager.attach(this);
		logbegin(AppPaths.logDir);
		Logger.info(logTag, "onCreate s");
		AppPaths.initPaths();
		badInit = false;
		String machineInfo = ClipUtils.getMachineInfo(this);
		Logger.info(logTag, machineInfo);

		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		int width = size.x;
		int height = size.y;
		// The orientation is judged from the display size, since no configuration change has
		// arrived yet.
		isPortrait = height > width;

		initActivity();
		if (Logger.isPatch) {
			createAppDirs();
			if (!checkDataDir()) {
				badInit = true;
				Thread t = new InvalidDataThread(this);
				t.start();
				return;
			}
			if (!checkThumbnailDir()) {
				AppPaths.makeDir(AppPaths.appDir);
				AppPaths.makeDir(AppPaths.appDir + "Thumbnail");
				ensureThumbnailFile();
			}
		} else {
			prepareAssets();
		}

		startQditorActivity(savedInstanceState);
		Logger.info(logTag, "onCreate e");
	}

	/**
	 * After a bad init only the native log is closed. When finishing, it shuts down the native
	 * player, recycles every project thumbnail and clears the adapter, the static fields and the
	 * log. When the activity is destroyed without finishing, only the superclass runs. In both
	 * non-bad cases the application's release method is then called.
	 */
	@Override
	protected void onDestroy() {
		if (badInit) {
			Logger.error(logTag, "bad onDestroy");
			badInit = false;
			logend();
			super.onDestroy();
		} else {
			if (this.isFinishing()) {
				nativeFinitFFMpeg();
				Logger.info(logTag, "onDestroy s");
				if (projectAdapter != null) {
					for (int i = 0; i < projectAdapter.getCount(); i++) {
						ProjectInfo info = projectAdapter.getProjectInfo(i);
						info.modifyDate = null;
						info.fileName = null;
						info.thumbPath = null;
						info.name = null;
						BitmapUtils.recycle(info.thumbnail);
						info.thumbnail = null;
					}
					projectAdapter.projectInfos.clear();
					projectAdapter.uploadInfos.clear();
					projectAdapter = null;
				}
				progressDialog = null;
				exitPending = false;
				instance = null;
				Logger.info(logTag, "onDestroy e");
				logend();
				sessionManager = null;
				super.onDestroy();
			} else {
				super.onDestroy();
			}
			QditorApplication qa = (QditorApplication) getApplication();
			qa.release();
		}
	}

	/**
	 * soundPlayed is read from this same bundle in startQditorActivity, so nothing extra is
	 * restored here.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Reloads the project list only while the main view is on screen; otherwise it marks the
	 * reload pending for showMainView. It does nothing after a bad init.
	 */
	@Override
	protected void onResume() {
		Logger.info(logTag, "onResume s");
		super.onResume();
		if (!badInit) {
			if (screenState == 0) {
				Logger.info(logTag, "onResume SCR_MAIN");
				afterResume();
			} else {
				resumePending = true;
			}
			Logger.info(logTag, "onResume e");
		}
	}

	/**
	 * Saves soundPlayed so a recreated activity does not play the welcome sound again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("soundPlayed", soundPlayed);
		super.onSaveInstanceState(outState);
	}
}
