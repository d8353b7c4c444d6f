/*
 * Thin wrappers that send debug and error messages to Android's Log under the caller's tag.
 */
package com.evretro.shoptipz.common;

import android.util.Log;

public class Logger {

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}

	public static void e(String tag, String message, Throwable e) {
		Log.e(tag, message, e);
	}
}
