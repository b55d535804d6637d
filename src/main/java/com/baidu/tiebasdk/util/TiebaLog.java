/*
 * Writes to the Android log under the one tag "TiebaSDK", and the three-argument calls join their
 * parts as cls:method:msg.
 */
package com.baidu.tiebasdk.util;

import android.util.Log;

/**
 * The SDK's log: class, method and message in one line.
 */
public class TiebaLog {

	private static final String TAG = "TiebaSDK";

	public static void d(String msg) {
		// A null message is logged as "null".
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String cls, String method, String msg) {
		Log.d(TAG, cls + ":" + method + ":" + msg);
	}

	public static void i(String cls, String method, String msg) {
		Log.i(TAG, cls + ":" + method + ":" + msg);
	}

	public static void e(String cls, String method, String msg) {
		Log.e(TAG, cls + ":" + method + ":" + msg);
	}
}
