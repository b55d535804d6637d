/* Stand-in for Umeng's socom library (com.umeng.socom, outside code): logging. */
package com.umeng.socom;

public class Log {
    public static void e(String tag, String message, Throwable error) {
        android.util.Log.e(tag, message, error);
    }

    public static void warn(String tag, String message) {
        android.util.Log.w(tag, message);
    }
}
