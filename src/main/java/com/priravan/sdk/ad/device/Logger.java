/*
 * Static wrappers over android.util.Log that tag every message "AzAd", so all SDK output can be
 * filtered by one tag.
 */
package com.priravan.sdk.ad.device;

import android.util.Log;

/**
 * SDK日志，全部使用同一个TAG输出到android.util.Log
 */
public class Logger {

	public static final String TAG = "AzAd";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(Throwable tr) {
		// The message is empty here; the stack trace carries the information.
		Log.e(TAG, "", tr);
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void w(String msg, Throwable tr) {
		Log.w(TAG, msg, tr);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void v(String msg) {
		Log.v(TAG, msg);
	}
}
