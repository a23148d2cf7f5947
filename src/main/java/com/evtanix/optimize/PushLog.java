package com.evtanix.optimize;

import android.util.Log;

/**
 * The push service's log, written to the Android log. Debug records are written only while the
 * log level of the tag "push" is DEBUG (adb shell setprop log.tag.push DEBUG).
 */
public final class PushLog {

	private static final String TAG = "push";

	private PushLog() {
	}

	public static boolean isDebugEnabled() {
		return Log.isLoggable(TAG, Log.DEBUG);
	}

	public static void info(String module, String message) {
		info(module, message, false);
	}

	/** An important message is written as a warning. */
	public static void info(String module, String message, boolean important) {
		if (important) {
			Log.w(module, message);
		} else {
			Log.i(module, message);
		}
	}

	/** A debug record of a submodule; the three numbers are frame, page and instance, -1 for none. */
	public static void record(String submodule, int frameId, int pageId, int instanceId, String message) {
		Log.d(TAG, submodule + "[" + frameId + "," + pageId + "," + instanceId + "] " + message);
	}

	public static void trace(String tag, String message) {
		Log.v(tag, message);
	}
}
