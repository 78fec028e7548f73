/*
 * Records a crash on its own thread. It calls owner.onCrash() first, then appends the throwable's
 * stack trace to a file named with the current millisecond time in the Qditor folder of external
 * storage. Finally it blocks in Looper.loop().
 */
package com.cysaza.qditorproluno;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

class CrashLogWriter extends Thread {
	final AppLifecycle owner;
	private final Throwable throwable;

	CrashLogWriter(final AppLifecycle owner, final Throwable exception) {
		this.owner = owner;
		throwable = exception;
	}

	@Override
	public void run() {
		// prepare gives this thread a Looper for Handler-based calls from onCrash, and loop at the
		// end keeps the thread running. Any write error, including a missing Qditor folder, is
		// swallowed and leaves no log.
		Looper.prepare();
		this.owner.onCrash();
		String fileName = "com.example.editor-crash-"
				+ System.currentTimeMillis() + ".log";
		final File logFile = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "Qditor", fileName);
		FileWriter fileWriter;
		try {
			fileWriter = new FileWriter(logFile, true);
			final PrintWriter printWriter = new PrintWriter(fileWriter, true);
			throwable.printStackTrace(printWriter);
			fileWriter.close();
		} catch (Exception ex) {
		}
		Looper.loop();
	}
}
