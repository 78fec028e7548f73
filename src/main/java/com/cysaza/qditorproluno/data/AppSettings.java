/*
 * Stores a first-launch flag and two tutorial flags in the private "app_setting" preferences file
 * through one lazily created shared instance. Each flag reads true until its disable method writes
 * false. commit writes synchronously, so the change is on disk before the call returns.
 */
package com.cysaza.qditorproluno.data;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings
{
	private static AppSettings instance = null;
	private SharedPreferences prefs;

	AppSettings(Context context)
	{
		prefs = context.getSharedPreferences("app_setting",
				Context.MODE_PRIVATE);
	}

	/**
	 * Only the first call's context is used; later contexts are ignored.
	 */
	public static AppSettings getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new AppSettings(context);
		}

		return instance;
	}

	public boolean isFirstLaunch()
	{
		return prefs.getBoolean("first_launch", true);
	}

	public void disableFirstLaunch()
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("first_launch", false);
		editor.commit();
	}

	public boolean isTutorial1Enabled()
	{
		return prefs.getBoolean("tutorial1", true);
	}

	public void disableTutorial1()
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("tutorial1", false);
		editor.commit();
	}

	public boolean isTutorial2Enabled()
	{
		return prefs.getBoolean("tutorial2", true);
	}

	public void disableTutorial2()
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("tutorial2", false);
		editor.commit();
	}
}
