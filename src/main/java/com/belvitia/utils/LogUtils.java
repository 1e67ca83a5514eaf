/*
 * Routes app logging to android.util.Log behind one mutable switch; the debug-style aliases all
 * share debug's tag and level.
 */
package com.belvitia.utils;

import android.util.Log;

/**
 * The app's log: every line goes to logcat under the given tag while {@link #enabled} is set.
 */
public class LogUtils {

	public static boolean enabled = true;

	public static void debug(String tag, String msg) {
		if (enabled) {
			// String.valueOf turns a null message into "null", because Log rejects a null message.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void logDebug(String tag, String msg) {
		debug(tag, msg);
	}

	public static void logEvent(String tag, String msg) {
		debug(tag, msg);
	}

	public static void info(String tag, String msg) {
		if (enabled) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void error(String msg, Throwable t) {
		if (enabled) {
			// Errors always use the tag "LogUtils" and attach the throwable's stack trace.
			Log.e("LogUtils", String.valueOf(msg), t);
		}
	}
}
