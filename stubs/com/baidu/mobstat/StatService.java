/* Stand-in for Baidu's mobstat analytics SDK (outside code): a plain stand-in; the screens' events are neither kept nor sent. */
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {

    private static String appKey;

    private static String channel;

    private StatService() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setAppChannel(String ch) {
        channel = ch;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String id, String label, int count) {
    }
}
