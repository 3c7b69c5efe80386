/*
 * Forwards to android.util.Log at debug, info and error level; String.valueOf turns a null msg
 * into the text null instead of failing.
 */
package com.alreno.comm.utils;

import android.util.Log;

/**
 * 日志输出，包装 android.util.Log。msg 可以是任意对象，按 String.valueOf 输出。
 */
public class Logger {

	public static void d(String tag, Object msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, Object msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, Object msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, Object msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
