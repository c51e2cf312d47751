/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into the text "null"
 * instead of passing null on to Log.
 */
package com.veltelix.park.util;

import android.util.Log;

/**
 * 日志输出: log 为信息级, debug 为调试级, 都写到 android.util.Log。
 */
public class Logger {
	public static void log(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
