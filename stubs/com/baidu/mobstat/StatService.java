/* Stand-in for Baidu's mobstat analytics SDK (outside code): events are kept in memory, nothing is sent. */
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class StatService {

    private static final List<String> EVENTS = new ArrayList<>();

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

    public static synchronized void onResume(Context context) {
        EVENTS.add("resume:" + context.getClass().getName());
    }

    public static synchronized void onPause(Context context) {
        EVENTS.add("pause:" + context.getClass().getName());
    }

    public static synchronized void onEvent(Context context, String id, String label, int count) {
        EVENTS.add(id + ":" + label + ":" + count);
    }

    /** The events recorded so far, oldest first. */
    public static synchronized List<String> events() {
        return new ArrayList<>(EVENTS);
    }
}
