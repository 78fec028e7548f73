package com.cysaza.qditorproluno.ui.activities;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Xml;
import android.view.WindowManager;
import android.widget.Toast;

import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.manager.NativeInterface;
import com.cysaza.qditorproluno.manager.ProjectXmlManager;
import com.cysaza.qditorproluno.player.PlayerCallback;
import com.cysaza.qditorproluno.ui.dialogs.ExportSizeDialog;
import com.cysaza.qditorproluno.ui.views.CPlayerScreen;

import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Exports a saved project (extra "projectName", its file in the projects folder) without the
 * editor: loads it into the player and opens the export dialog. ExportResultListener turns the
 * outcome into this activity's result.
 */
public class ExportActivity extends WakeLockActivity implements PlayerCallback {
	public String exportName = "";
	private String exportFile = "";
	private String projectName = "";
	/** Set once the export has finished. */
	public boolean exporting;
	private CPlayerScreen playerScreen;
	private int screenHeight, playerScreenHeight;

	/**
	 * Clears the two low bits, rounding down to a multiple of 4: 1279 becomes 1276.
	 */
	private int alignDown4(int size) {
		return size >> 2 << 2;
	}

	private void initPlayer() {
		Logger.logWarning("ExportActivity", "ExportActivity::init s");
		Point point = new Point();
		getWindowManager().getDefaultDisplay().getSize(point);
		exporting = false;
		screenHeight = alignDown4(point.y);
		// The player area is 640/800 of the height: a height of 1280 gives 1024.
		playerScreenHeight = screenHeight * 640 / 800;
		setupScreenSize();
		// setupScreenSize must run first, because it fills the preview size used here.
		QditorApplication.cPlayer.stopAll();
		QditorApplication.cPlayer.setupOutputFormat(AppConfig.previewWidth, AppConfig.previewHeight);
		playerScreen = (CPlayerScreen) findViewById(ViewIds.playerscreen);
		playerScreen.setPlayer(QditorApplication.cPlayer);
		RenderUtil.lastSize = point.x;
		RenderUtil.tempScale = point.y;
		QditorApplication.cPlayer.setListener(this);
		Logger.logWarning("ExportActivity", "ExportActivity::init e");
	}

	/**
	 * The preview is always 640 wide; its height follows actionStyle: 480 for 0 (4:3), 426 for
	 * 1 (3:2) and 360 for anything else (16:9).
	 */
	private void setupScreenSize() {
		AppConfig.previewWidth = 640;
		if (QditorData.actionStyle == 0) {
			AppConfig.exportWidth = alignDown4((int) (playerScreenHeight * 1.33));
			AppConfig.exportHeight = playerScreenHeight;
			AppConfig.screenWidth = alignDown4((int) (screenHeight * 1.33));
			AppConfig.screenHeight = screenHeight;
			AppConfig.previewHeight = (int) (AppConfig.previewWidth * 3.0F / 4.0F);
		} else if (QditorData.actionStyle == 1) {
			AppConfig.exportWidth = alignDown4((int) (playerScreenHeight * 1.5));
			AppConfig.exportHeight = playerScreenHeight;
			AppConfig.screenWidth = alignDown4((int) (screenHeight * 1.5));
			AppConfig.screenHeight = screenHeight;
			AppConfig.previewHeight = (int) (AppConfig.previewWidth * 2.0F / 3.0F);
		} else {
			AppConfig.exportWidth = alignDown4((int) (playerScreenHeight * 1.77));
			AppConfig.exportHeight = playerScreenHeight;
			AppConfig.screenWidth = alignDown4((int) (screenHeight * 1.77));
			AppConfig.screenHeight = screenHeight;
			AppConfig.previewHeight = (int) (AppConfig.previewWidth * 9.0F / 16.0F);
		}
		NativeInterface.nativeSetPlayerScreenMode(1, AppConfig.previewWidth,
				AppConfig.previewHeight);
	}

	private void releasePlayer() {
		QditorApplication.cPlayer.setListener(null);
		QditorApplication.cPlayer.setScreen(null);
		QditorApplication.cPlayer.stopAll();
		QditorApplication.dataManager.updateTracks(true);
	}

	/**
	 * Any exception stops parsing silently and keeps whatever was already loaded.
	 */
	public void loadProject(String fileName) {
		String path = StorageUtil.projectDir + fileName;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(fis, null);
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "qditor");
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if (name.equals("project_info")) {
					parseProjectInfo(parser);
				} else if (name.equals("project_setting")) {
					QditorApplication.cPlayer.stopAll();
					RenderUtil.project.syncProjectSetting(this, null, parser, false);
				} else if (name.equals("timeline")) {
					QditorApplication.dataManager.updateTracks(true);
					QditorApplication.dataManager.serializeTimeline(null, parser, false);
					RenderUtil.project.logoChanged = false;
					QditorApplication.cPlayer.startPlayback(QditorApplication.dataManager);
				} else {
					RenderUtil.skipElement(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, null, "qditor");
		} catch (Exception e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public void parseProjectInfo(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "project_info");
		exportFile = parser.getAttributeValue(null, "exportfile");
		// A missing exportfile becomes "", which tells onCreate to build the path from exportName.
		if (exportFile == null) {
			exportFile = "";
		}
		String name = parser.getAttributeValue(null, "name");
		if (name != null) {
			exportName = name;
		}
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			RenderUtil.skipElement(parser);
		}
		parser.require(XmlPullParser.END_TAG, null, "project_info");
	}

	/**
	 * Called by the player when an export stops; a finished file is recorded in the project.
	 */
	@Override
	public void onStateChanged(boolean succeeded, boolean failed, String path) {
		Logger.logWarning("ExportActivity", "onExportComplete, exportPath=" + path);
		if (succeeded && projectName != null) {
			ProjectXmlManager.setExportFile(projectName, path);
		}
	}

	@Override
	public int toTimelinePosition(int xPos, int yPos) {
		return 0;
	}

	@Override
	public int toPixelPosition(int timePosition, int threadInstance) {
		return 0;
	}

	@Override
	public CPlayerScreen getScreen() {
		return playerScreen;
	}

	/**
	 * Nothing to reset: this screen shows no playback controls.
	 */
	@Override
	public void reset() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance finishes at once instead of restarting an export.
		if (savedInstanceState != null) {
			finish();
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
			setContentView(Layouts.activity_export);
			// Style 2 is the export screen: the player treats neither this activity as the editor
			// nor as the player screen.
			QditorData.defaultActionStyle = 2;
			// initPlayer must run before the project loads, since loading hands the timeline to
			// the player that initPlayer has set up.
			initPlayer();
			Intent intent = getIntent();
			projectName = intent.getStringExtra("projectName");
			loadProject(projectName);
			NativeInterface.nativeSetFullScreenMode(0);

			Toast.makeText(this, getResources().getString(ResourceIds.assert_first_export_video),
					Toast.LENGTH_SHORT).show();
			// The path is chosen after loading, because it depends on exportFile and exportName.
			String exportPath = exportFile;
			if (exportPath.equals("")) {
				exportPath = StorageUtil.dcimDir + "/" + exportName + ".mp4";
			}
			ExportSizeDialog dlg = new ExportSizeDialog(this, exportPath, true,
					new ExportResultListener(this));
			dlg.setCanceledOnTouchOutside(false);
			dlg.show();
		}
	}

	@Override
	protected void onDestroy() {
		// The texture release and render request come before the 30 ms pause and releasePlayer.
		if (playerScreen != null) {
			NativeInterface.nativeReleaseTexture();
			playerScreen.requestRender();
			try {
				Thread.sleep(30);
			} catch (Exception e) {
			}
			releasePlayer();
		}
		super.onDestroy();
	}
}
