/*
 * Entry points for error and warning logging, with or without a throwable; each method body is
 * empty, so calls have no effect.
 */
package com.cysaza.qditorproluno.audio;

public class Logger {
	public static void logError(String tag, String msg) {
	}

	public static void logError(String tag, String msg, Throwable tr) {
	}

	public static void logWarning(String tag, String msg) {
	}

	public static void logWarning(String tag, String msg, Throwable tr) {
	}

}
