/*
 * Hosts a CPlayerScreen that plays a saved project through the shared QditorApplication.cPlayer.
 * The expected order is initPlayerScreen, which fixes preview and export sizes and binds this view
 * as player listener, then setProjectData, which parses the project XML into the project settings
 * and the data manager's timeline, then startProject, and finally stopProject to detach and remove
 * the screen. The static currentInstance, set in startProject and cleared in stopProject, lets the
 * static native callback nativeOnStartPlaying post work to the active view. The reset,
 * onStateChanged and toPixelPosition callbacks do no work.
 */
package com.cysaza.qditorproluno.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.model.ProjectInfo;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.manager.NativeInterface;
import com.cysaza.qditorproluno.player.PlayerCallback;

import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;

public class ProjectView extends FrameLayout implements PlayerCallback {

    ProjectCompletionListener	completionListener;
	private CPlayerScreen	playerScreen;
	/**
	 * Non-null only between startProject and stopProject; read by the static nativeOnStartPlaying.
	 */
	public static ProjectView	currentInstance = null;
	
	public ProjectView(Context context) {
		super(context);
	}
	
	public ProjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	public ProjectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	/**
	 * Clears the two low bits, rounding down to a multiple of four: 1274 becomes 1272.
	 */
	private int alignToFour(int n) {
		return (n >> 2) << 2;
	}
	
	/**
	 * The root element must be qditor. Its children project_info and upload_info are consumed by
	 * skipping each of their child elements, project_setting and timeline are loaded, and any
	 * other child is skipped. Any exception, including a wrong root tag, is logged and ends
	 * loading, leaving whatever was already applied in place.
	 */
	private void loadProjectFile(String path) {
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
	            	parser.require(XmlPullParser.START_TAG, null, "project_info");
	    			while (parser.next() != XmlPullParser.END_TAG) {
	    	            if (parser.getEventType() != XmlPullParser.START_TAG) {
	    	                continue;
	    	            }
	    	            RenderUtil.skipElement(parser);
	           		}
	    			parser.require(XmlPullParser.END_TAG, null, "project_info");
	            } else if (name.equals("upload_info")) {
	            	parser.require(XmlPullParser.START_TAG, null, "upload_info");
	    			while (parser.next() != XmlPullParser.END_TAG) {
	    	            if (parser.getEventType() != XmlPullParser.START_TAG) {
	    	                continue;
	    	            }
	    	            RenderUtil.skipElement(parser);
	           		}
	    			parser.require(XmlPullParser.END_TAG, null, "upload_info");
	            } else if (name.equals("project_setting")) {	            	
	            	// Playback is stopped before the settings are replaced, and the logo is
	            	// reloaded only after they are synced.
	            	QditorApplication.cPlayer.stopAll();
            		RenderUtil.project.syncProjectSetting(getContext(), null, parser, false);
            		RenderUtil.project.reloadLogo(getContext());
	            } else if (name.equals("timeline")) {
	            	// The data manager's tracks are emptied before the timeline is loaded. Afterwards
	            	// logoChanged is cleared, so a freshly loaded project does not count as modified.
	            	QditorApplication.dataManager.updateTracks(true);
	        		QditorApplication.dataManager.serializeTimeline(null, parser, false);
	        		RenderUtil.project.logoChanged = false;
	        		QditorApplication.cPlayer.startPlayback(QditorApplication.dataManager);
	            } else {
	                RenderUtil.skipElement(parser);
	            }
	        }
	        parser.require(XmlPullParser.END_TAG, null, "qditor");
	        fis.close();
		} catch (Exception e) {
			Log.e("ProjectView", "err", e);
		} finally {
			// The stream is closed on every path, including after an exception; errors from close
			// are ignored.
			try {
	        	if (fis != null) {
	        		fis.close();
	        	}
	        } catch (Exception e) {
	        	
	        }
		}
	}
	
	/**
	 * Reports only onReady; onStop is never called from here.
	 */
	final void fireCompletion() {
		if (completionListener != null) {
			completionListener.onReady(this);
		}
	}
	
	/**
	 * Preview becomes 640 by 360 (640 * 9 / 16), and export and screen size 1272 by 720: 720 *
	 * 1.77 = 1274.4, cut to 1274, then aligned down to 1272. The native player screen gets the
	 * same 640 by 360 preview size.
	 */
	private void setupDisplayConfig() {
		AppConfig.previewWidth = 640;
		AppConfig.exportWidth = alignToFour((int) (720 * 1.77));
		AppConfig.exportHeight = 720;
		AppConfig.screenWidth = alignToFour((int) (720 * 1.77));
		AppConfig.screenHeight = 720;
		AppConfig.previewHeight = (int) (AppConfig.previewWidth * 9.0f / 16);
		
		NativeInterface.nativeSetPlayerScreenMode(1, 640, (int) (640 * 9.0f / 16));
	}
	
	/**
	 * Static entry for native code. When a ProjectView is active, a ProjectFlushRunnable is posted
	 * to its message queue so it runs on the UI thread; otherwise the call is dropped.
	 */
	static void nativeOnStartPlaying() {
		if (currentInstance != null) {
			currentInstance.post(new ProjectFlushRunnable());
		}
	}
	
	@Override
	public void reset() {

	}

	@Override
	public void onStateChanged(boolean ready, boolean playing, String info) {
				
	}

	@Override
	public int toTimelinePosition(int x, int y) {
		// Posts a ProjectSaveRunnable for this view and returns 0 as the position.
		post(new ProjectSaveRunnable(this));
		return 0;
	}
	
	@Override
	public CPlayerScreen getScreen() {
		return playerScreen;
	}

	@Override
	public int toPixelPosition(int time, int v) {
		
		return 0;
	}

	/**
	 * Must run before stopProject, which dereferences the playerScreen created here.
	 */
	public void initPlayerScreen() {
		playerScreen = new CPlayerScreen(getContext());
		addView(playerScreen, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));		
		RenderUtil.lastSize = 640;
		RenderUtil.tempScale = 360;
		// setupDisplayConfig must come before setupOutputFormat, which reads the preview size it
		// sets.
		setupDisplayConfig();
		QditorData.defaultActionStyle = 5;
		QditorApplication.cPlayer.stopAll();
		QditorApplication.cPlayer.setupOutputFormat(AppConfig.previewWidth, AppConfig.previewHeight);
		QditorApplication.cPlayer.setListener(this);
		playerScreen.setPlayer(QditorApplication.cPlayer);
		playerScreen.setRenderData(null);
		NativeInterface.nativeSetFullScreenMode(0);
	}
	
	public void startProject() {
		currentInstance = this;
		NativeInterface.navtiveInitPlayProject();
		QditorApplication.cPlayer.resumePlayback();
	}
	
	/**
	 * currentInstance is cleared first so later native start callbacks are dropped. Listener and
	 * screen are detached from the shared player before it stops, then the native texture is
	 * released, a last render is requested and the screen view is removed.
	 */
	public void stopProject() {
		currentInstance = null;
		QditorApplication.cPlayer.setListener(null);
		QditorApplication.cPlayer.setScreen(null);
		QditorApplication.cPlayer.stopAll();
		QditorApplication.dataManager.updateTracks(true);
		NativeInterface.nativeReleaseTexture();
		playerScreen.requestRender();
		removeView(playerScreen);		
	}
	
	public void setOnCompletionListener(ProjectCompletionListener listener) {
		completionListener = listener;
	}

	/**
	 * The seek to 0 runs even when loading failed, because loadProjectFile only logs its errors.
	 */
	public void setProjectData(ProjectInfo projectInfo) {
		loadProjectFile(projectInfo.absolutePath);
		QditorApplication.cPlayer.seekTo(0);
	}
}
