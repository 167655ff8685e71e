/*
 * Thin wrapper over android.util.Log; the one-argument forms log under the fixed tag RADIO.
 */
package com.sylemex.module.common;

import android.util.Log;

/**
 * 공통 로그 출력 (android.util.Log)
 */
public class LOG {

	private static final String TAG = "RADIO";

	/**
	 * String.valueOf turns a null message into the text "null" before it reaches Log.
	 */
	public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
	public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
	public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
	public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
	public static void v(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }

	public static void d(String msg) { d(TAG, msg); }
	public static void i(String msg) { i(TAG, msg); }
	public static void w(String msg) { w(TAG, msg); }
	public static void e(String msg) { e(TAG, msg); }

	/**
	 * The whole stack trace is logged as one error entry.
	 */
	public static void printStackTrace(Throwable e) { Log.e(TAG, Log.getStackTraceString(e)); }
}
