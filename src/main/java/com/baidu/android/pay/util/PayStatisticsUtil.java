/*
 * Sends every event and screen change to logcat under the tag PayStat through LogUtil. Timed
 * events keep their start time in a static map, keyed by the event name followed directly by the
 * label. onEventStart must come before onEventEnd with the same event and label. The end removes
 * the entry, so a second end, or an end with no start, logs nothing. Of all the methods, only
 * getNetName uses its Context.
 */
package com.baidu.android.pay.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/** The wallet's statistics: events, timed events and screens, written to the log. */
public final class PayStatisticsUtil {
    private static final String TAG = "PayStat";
    /**
     * Only the two synchronized methods touch this map, so the class lock guards it.
     */
    private static final Map<String, Long> starts = new HashMap<String, Long>();

    private PayStatisticsUtil() {
    }

    public static void onEvent(Context context, String event) {
        onEvent(context, event, "");
    }

    public static void onEvent(Context context, String event, String label) {
        LogUtil.d(TAG, event + " " + label);
    }

    public static void onEventStart(Context context, String event) {
        onEventStart(context, event, "");
    }

    public static synchronized void onEventStart(Context context, String event, String label) {
        // A second start for the same key before its end overwrites the first time.
        starts.put(event + label, SystemClock.elapsedRealtime());
    }

    public static void onEventEnd(Context context, String event) {
        onEventEnd(context, event, "");
    }

    /** Logs the time since onEventStart of the same event and label. */
    public static synchronized void onEventEnd(Context context, String event, String label) {
        Long start = starts.remove(event + label);
        if (start != null) {
            // elapsedRealtime ignores wall-clock changes. Example: a start at 1000 and an end at
            // 1250 with an empty label logs "timePay  250ms", with two spaces before the number.
            LogUtil.d(TAG, event + " " + label + " " + (SystemClock.elapsedRealtime() - start) + "ms");
        }
    }

    public static void onResume(Context context, String page) {
        LogUtil.d(TAG, "resume " + page);
    }

    public static void onPause(Context context, String page) {
        LogUtil.d(TAG, "pause " + page);
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as ethernet, reports "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
