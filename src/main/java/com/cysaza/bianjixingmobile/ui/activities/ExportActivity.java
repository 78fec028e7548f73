package com.cysaza.bianjixingmobile.ui.activities;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.util.Xml;
import android.view.WindowManager;
import android.widget.Toast;

import com.cysaza.bianjixingmobile.QditorActivity;
import com.cysaza.bianjixingmobile.QditorApplication;
import com.cysaza.bianjixingmobile.R;
import com.cysaza.bianjixingmobile.common.AppPaths;
import com.cysaza.bianjixingmobile.common.ClipUtils;
import com.cysaza.bianjixingmobile.common.Logger;
import com.cysaza.bianjixingmobile.ui.dialogs.ExportSizeDialog;
import com.cysaza.bianjixingmobile.ui.views.CPlayerScreen;

import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ExportActivity extends BaseActivity {
	public String exportName = "";
	private String exportFile = "";
	private String projectName = "";
	public boolean exportFinished;
	private CPlayerScreen playerScreen;
	private int previewHeight, previewWidth;
	
	private int alignTo4(int size) {
		// Clears the two low bits, rounding down to a multiple of 4: 1279 becomes 1276.
		return size >> 2 << 2;
	}

	private void initEditor() {
		Logger.debug("ExportActivity", "ExportActivity::init s");
		Point point = new Point();
		getWindowManager().getDefaultDisplay().getSize(point);
		exportFinished = false;
		previewHeight = alignTo4(point.y);
		// The preview width is 0.8 of the height: a height of 1280 gives 1024.
		previewWidth = previewHeight * 640 / 800;
		computeExportSize();
		// computeExportSize must run first, because it fills the video size used by setSize.
		QditorApplication.player.clear();
		QditorApplication.player.setSize(Logger.videoWidth, Logger.videoHeight);
		initPlayerScreen();
		ClipUtils.screenWidth = point.x;
    	ClipUtils.screenHeight = point.y;
		QditorApplication.player.setOwner(this);
		Logger.debug("ExportActivity", "ExportActivity::init e");
	}

	private void computeExportSize() {
		// The video width is always 640. Its height follows screenSizeMode: 480 for 0, 426 for 1
		// (426.67 truncated), and 360 for anything else.
		Logger.videoWidth = 640;
		if (QditorActivity.screenSizeMode == 0) {
			Logger.playerWidth = alignTo4((int) (previewWidth * 1.33));
			Logger.baseWidth = previewWidth;
			Logger.playerHeight = alignTo4((int) (previewHeight * 1.33));
			Logger.baseHeight = previewHeight;
			Logger.videoHeight = (int) (Logger.videoWidth * 3.0f / 4.0f);
		} else if (QditorActivity.screenSizeMode == 1) {
			Logger.playerWidth = alignTo4((int) (previewWidth * 1.5));
			Logger.baseWidth = previewWidth;
			Logger.playerHeight = alignTo4((int) (previewHeight * 1.5));
			Logger.baseHeight = previewHeight;
			Logger.videoHeight = (int) (Logger.videoWidth * 2.0f / 3.0f);
		} else {
			// Example: a 1024 by 1280 preview gives 1812 (from 1812.48) by 2264 (2265.6 aligned
			// down).
			Logger.playerWidth = alignTo4((int) (previewWidth * 1.77));
			Logger.baseWidth = previewWidth;
			Logger.playerHeight = alignTo4((int) (previewHeight * 1.77));
			Logger.baseHeight = previewHeight;
			Logger.videoHeight = (int) (Logger.videoWidth * 9.0f / 16.0f);
		}
		QditorActivity.nativeSetPlayerScreenMode(1, Logger.videoWidth,
				Logger.videoHeight);
	}

	private void initPlayerScreen() {
		playerScreen = (CPlayerScreen) findViewById(R.id.playerscreen);
		playerScreen.setPlayer(QditorApplication.player);
		playerScreen.onSurfaceSized(Logger.playerWidth, Logger.baseWidth);
	}

	public void releaseEditor() {
		QditorApplication.player.setOwner(null);
		QditorApplication.player.setScreen(null);
		QditorApplication.player.clear();
		QditorApplication.timeline.clear(true);
	}

	/**
	 * Any exception stops parsing silently and keeps whatever was already loaded. Unknown
	 * top-level tags are passed to ClipUtils.parseClip.
	 */
	public void loadProjectFile(String fileName) {
		String fullPath = AppPaths.dataDir + fileName;
		FileInputStream input = null;
		try {
			input = new FileInputStream(fullPath);
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(input, null);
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
					QditorApplication.player.clear();
					ClipUtils.projectSetting.load(null, parser, false);
					ClipUtils.projectSetting.apply();
				} else if (name.equals("timeline")) {
					QditorApplication.timeline.clear(true);
					QditorApplication.timeline.load(null, parser, false);
					// The dirty flag is cleared only after the timeline has been loaded.
					ClipUtils.projectSetting.dirty = false;
					QditorApplication.player
							.setTimeline(QditorApplication.timeline);
				} else {
					ClipUtils.parseClip(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, null, "qditor");
		} catch (Exception ex) {
		} finally {
			if (null != input) {
				try {
					input.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	public void parseProjectInfo(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "project_info");
		parser.getAttributeValue(null, "version");
		exportFile = parser.getAttributeValue(null, "exportfile");
		// A missing exportfile becomes "", which tells onCreate to build the path from exportName.
		if (exportFile == null) {
			exportFile = "";
		}
		String name = parser.getAttributeValue(null, "name");
		if (name != null) {
			exportName = name;
		}
		String duration = parser.getAttributeValue(null, "duration");
		// A non-numeric duration throws, which ends the whole load in loadProjectFile's catch.
		if (duration != null) {
			Long.parseLong(duration);
		}
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			ClipUtils.parseClip(parser);
		}
		parser.require(XmlPullParser.END_TAG, null, "project_info");
	}

	@Override
	public void onExportComplete(boolean succeed, boolean isInDlg, String path) {
		Logger.debug("ExportActivity", "ExportSizeDlg onExportComplete, exportPath="+path);
		super.onExportComplete(succeed, isInDlg, path);
		
		// The export path is recorded against the project only on success with a known project
		// name.
		if(succeed && projectName != null )
		{
			QditorActivity.updateExportFile(projectName, path);
		}
	}

	@Override
	public CPlayerScreen getPlayerScreen() {
		return playerScreen;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// A restored instance finishes at once instead of restarting an export.
		if(savedInstanceState != null)
		{
			finish();
		}
		else
		{
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
			
			setContentView(R.layout.activity_export);
			QditorActivity.appContext = this;
			QditorActivity.defaultSizeIndex = 2;
			// initEditor must run before the project loads, since it clears and resizes the player
			// the project settings apply to.
			initEditor();
			Intent intent = getIntent();
			this.projectName = intent.getStringExtra("projectName");
			loadProjectFile(projectName);

			QditorApplication.player.setMode(0);
			QditorActivity.nativeSetFullScreenMode(0);

			Toast.makeText(this,
					getResources().getString(R.string.assert_first_export_video),
					Toast.LENGTH_SHORT).show();
			// The path is chosen after loading, because it depends on exportFile and exportName.
			// With no name attribute it becomes exportDir + "/.mp4".
			String exportPath = exportFile;
			if (exportPath.equals("")) {
				exportPath = AppPaths.exportDir + "/" + exportName + ".mp4";
			}

			ExportSizeDialog dlg = new ExportSizeDialog(this, exportPath, true,new ExportCompleteCallback(this));
			dlg.setAutoExport(true);
			dlg.setCanceledOnTouchOutside(false);
			dlg.show();
		}
	}

	@Override
	protected void onDestroy() {
		
		// The texture release and render request come before the 30 ms pause and releaseEditor;
		// keep that order.
		if (playerScreen != null) {
			QditorActivity.nativeReleaseTexture();
			playerScreen.requestRender();
			try {
				Thread.sleep(30);
			} catch (Exception ex) {
			}
		}
		releaseEditor();
		
		// QditorActivity.instance must exist here; message 27 is sent only after a finished
		// export.
		if(exportFinished)
		{
			Message msg = QditorActivity.instance.handler.obtainMessage();
			msg.what = 27;
			QditorActivity.instance.handler.sendMessage(msg);
		}
		super.onDestroy();
	}
}
