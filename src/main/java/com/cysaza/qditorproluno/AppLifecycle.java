package com.cysaza.qditorproluno;

import android.content.Context;
import android.os.Process;
import android.widget.Toast;

/**
 * Process-wide crash handler. init installs it as the default handler for uncaught exceptions; a
 * crash is then logged by a CrashLogWriter thread, which also calls onCrash to tell the user.
 */
public class AppLifecycle implements Thread.UncaughtExceptionHandler {
	private static AppLifecycle instance = null;
	private Context context = null;
	private Thread.UncaughtExceptionHandler previousHandler = null;

	private AppLifecycle() {
	}

	public static synchronized AppLifecycle getInstance() {
		if (instance == null) {
			instance = new AppLifecycle();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previousHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	/**
	 * Puts the handler that was there before init back in place.
	 */
	public static synchronized void release() {
		if (instance != null) {
			if (Thread.getDefaultUncaughtExceptionHandler() == instance) {
				Thread.setDefaultUncaughtExceptionHandler(instance.previousHandler);
			}
			instance.context = null;
			instance = null;
		}
	}

	/**
	 * The log is written and the message shown on the CrashLogWriter thread; after a short wait
	 * the exception goes on to the previous handler, or the process ends when there is none.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		new CrashLogWriter(this, ex).start();
		try {
			Thread.sleep(3000L);
		} catch (InterruptedException e) {
		}
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		} else {
			Process.killProcess(Process.myPid());
		}
	}

	/**
	 * Runs on the CrashLogWriter thread, which has a Looper for the toast.
	 */
	void onCrash() {
		if (context != null) {
			Toast.makeText(context, ResourceIds.application_error, Toast.LENGTH_LONG).show();
		}
	}
}
