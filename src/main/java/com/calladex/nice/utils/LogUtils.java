/*
 * Thin wrappers over android.util.Log; only d has a form that supplies the fixed TAG.
 */
package com.calladex.nice.utils;

import android.util.Log;

/**
 * 日志输出，默认标签为 "nice"。
 */
public class LogUtils {

	private static final String TAG = "nice";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
