/*
 * Wraps android.util.Log. Debug, info, verbose and warning output is printed only when at least
 * one of two static switches is on, while error output is always printed. The switches can be set
 * at any time, and later calls see the latest setting.
 */
package com.drateno.sdk.kit;

import android.util.Log;

/**
 * 日志工具类：d/i/v/w 只在打开日志或调试模式时输出，e 总是输出。
 */
public class YLog {

	private static final String TAG = "[Yodo1SDK]";

	private static boolean onLog = false;
	private static boolean onDebug = false;

	public static String getTAG() {
		return TAG;
	}

	public static void setOnLog(boolean isOnLog) {
		onLog = isOnLog;
	}

	public static void setDebugMode(boolean isDebug) {
		onDebug = isDebug;
	}

	public static boolean isOnLog() {
		return onLog;
	}

	public static boolean isOnDebug() {
		return onDebug;
	}

	/**
	 * True when either switch is on; with both off, d, i, v and w print nothing.
	 */
	private static boolean printable() {
		return onLog || onDebug;
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (printable()) {
			// String.valueOf passes a null message on as the text "null" rather than as null.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, Throwable tr) {
		// Logs the throwable with an empty message and is still gated by printable.
		d(tag, "", tr);
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (printable()) {
			Log.d(tag, String.valueOf(msg), tr);
		}
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (printable()) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, Throwable tr) {
		i(tag, "", tr);
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (printable()) {
			Log.i(tag, String.valueOf(msg), tr);
		}
	}

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		if (printable()) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		if (printable()) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		// Errors skip the printable check.
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, Throwable tr) {
		Log.e(tag, "", tr);
	}
}
