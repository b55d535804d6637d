package com.baidu.android.pay.util;

import android.util.Log;

/**
 * The wallet's log helper; every line goes to logcat under the tag "EbPay" unless a tag is given.
 */
public final class LogUtil {
    private static final String TAG = "EbPay";

    private LogUtil() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void errord(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logd(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /** Logs the calling method, to mark a point in the flow. */
    public static void mark() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length > 1) {
            Log.d(TAG, "mark " + trace[1]);
        }
    }
}
