/* Stand-in for Baidu's adp library (outside code): log calls go to android.util.Log. */
package com.baidu.adp.base;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void debug(String msg) {
        Log.d("Logger", String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e("Logger", String.valueOf(msg));
    }
}
