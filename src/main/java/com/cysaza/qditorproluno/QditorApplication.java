/*
 * Sets up process-wide state when the app starts and tears it down on request. Loading the class
 * first loads the native library Qditor. onCreate then reads flags from a raw JSON resource and
 * starts analytics and the activity stack. Next it registers a locale receiver, initializes
 * EfsManager, RenderUtil and QditorData, and only then creates the three static fields. shutdown
 * undoes this and ends in exitApp, which finishes all activities and ends the process.
 */
package com.cysaza.qditorproluno;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.efs.EfsManager;
import com.cysaza.qditorproluno.player.CPlayer;
import com.cysaza.qditorproluno.player.Timeline;
import com.cysaza.qditorproluno.tracking.AnalyticsTracker;
import com.cysaza.qditorproluno.ui.ActivityStack;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class QditorApplication extends Application {
	/**
	 * These stay null until onCreate reaches its last lines, and shutdown sets them back to null.
	 */
	public static CPlayer cPlayer = null;
	public static Timeline dataManager = null;
	public static Timeline settingsManager = null;
	static {
		// Runs once, the first time the class is loaded and before onCreate. If the library cannot
		// be found, loadLibrary throws UnsatisfiedLinkError.
		System.loadLibrary("Qditor");
	}
	static String TAG="QditorApplication";
	private BroadcastReceiver localeReceiver=new LocaleChangeReceiver(this);

	final synchronized void exitApp() {
		// App进程退出销毁process
		ActivityStack stack = ActivityStack.getInstance();
		if (stack != null) {
			stack.finishAll();
		}
		// 杀死该应用程序的所有的后台进程
		ActivityManager activityMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityMgr.killBackgroundProcesses(getPackageName());
		System.exit(0);
	}


	private void loadAppSetting() {
		try {
			InputStream is = getResources().openRawResource(Raws.setting);
			// A single read of at most 1000 bytes, so unfilled bytes stay zero. A missing key
			// makes optBoolean return false; for example, {"trial":true} leaves isExporting false
			// and sets isSaving true.
			byte[] buffer = new byte[1000];
			try {
				is.read(buffer);
			} finally {
				is.close();
			}
			String settingString = new String(buffer);
			JSONObject json = new JSONObject(settingString);
			AppConfig.isExporting=json.optBoolean("patch");
			AppConfig.isSaving=json.optBoolean("trial");
			
		} catch (IOException e) {
			Log.e(TAG, "initAppSetting",e);
		} catch (JSONException e) {
			Log.e(TAG, "initAppSetting",e);
			
		}
	}

	/**
	 * Requires onCreate to have run, because cPlayer, dataManager and settingsManager are each
	 * used before being set to null.
	 */
	public synchronized void shutdown() {
		if(localeReceiver!=null){
			unregisterReceiver(localeReceiver);
		}
		EfsManager.release(this);
		AnalyticsTracker.getInstance().sendEvent("cg_app", "act_app_stop", "act_app_stop", 1L);
	
		cPlayer.onStart();
		cPlayer=null;
		dataManager.clear();
		dataManager=null;
		settingsManager.clear();
		settingsManager=null;
		Logger.logWarning(TAG, "delete g_QditorData");
		QditorData.freeData();
		AppLifecycle.release();
		
		exitApp();

	}

	@Override
	public void onCreate() {
		super.onCreate();
		loadAppSetting();
		Context context=getApplicationContext();
		AnalyticsTracker.init(context);
		AnalyticsTracker.getInstance().sendEvent("cg_app", "act_app_start", "act_app_start", 1L);
		
		ActivityStack.createInstance();
		
		IntentFilter intentfilter=new IntentFilter(
				Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(localeReceiver,intentfilter);

		EfsManager.init(this);
		//load Resources
		RenderUtil.init(context);
		QditorData.initData(context);


		dataManager=new Timeline();
		cPlayer=new CPlayer();
		settingsManager=new Timeline();
	

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

	}

	@Override
	public void onTerminate() {
		super.onTerminate();

	}

}
