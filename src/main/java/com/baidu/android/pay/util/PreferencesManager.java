/*
 * Keeps one process-wide instance, built lazily from the application context so no activity is
 * held. Missing keys read as -1 or "", and every write commits synchronously.
 */
package com.baidu.android.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The wallet's settings, in the shared preferences file "ebpay_preferences". */
public final class PreferencesManager {
    private static PreferencesManager instance;

    private final SharedPreferences prefs;

    private PreferencesManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ebpay_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesManager getPreferencesManager(Context context) {
        if (instance == null) {
            instance = new PreferencesManager(context);
        }
        return instance;
    }

    public int getInt(String key) {
        // A stored -1 cannot be told apart from a missing key.
        return prefs.getInt(key, -1);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }
}
