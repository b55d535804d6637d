/* Stand-in for Baidu's adp library (outside code): log calls go to android.util.Log. */
package com.baidu.adp.base;

import android.util.Log;

public final class BdLog {

    private static final String TAG = "BdLog";

    private BdLog() {
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
