/*
 * Holds process-wide update settings in static fields plus one persisted value. The boolean
 * switches are plain getters and setters whose defaults are update, prompt and report enabled and
 * force update off. App version and channel are resolved lazily from DeviceInfo on first read
 * unless set beforehand, and the result is cached. The ignored version is kept in the private
 * umeng_update shared preferences under the ignore key.
 */
package com.umeng.update;

import android.content.Context;

import com.umeng.common.DeviceInfo;

public class UpdateConfig {
    private static boolean forceUpdate = false;
    public static final String formatVersion = "1.4";
    private static final String ignoreKey = "ignore";
    public static final String NAME = "update";
    private static final String prefsName = "umeng_update";
    private static boolean promptEnabled = true;
    private static boolean reportEnabled = true;
    public static final String sdkVersion = "2.3.0.20130903";
    private static boolean updateEnabled = true;
    private static String appVersion;
    private static String channel;

    public static void setAppVersion(String aVersion) {
        appVersion = aVersion;
    }

    public static void setChannel(String ch) {
        channel = ch;
    }

    public static String getAppVersion(Context c) {
        // Only a null cache, including one reset through setAppVersion, triggers the DeviceInfo
        // lookup, so a value set before the first read takes precedence.
        if (appVersion == null) {
            appVersion = DeviceInfo.getAppVersion(c);
        }
        return appVersion;
    }

    public static String getChannel(Context c) {
        if (channel == null) {
            channel = DeviceInfo.getChannel(c);
        }
        return channel;
    }

    public static void saveIgnoredVersion(Context c, String version) {
        // Mode 0 is MODE_PRIVATE; commit writes synchronously and its success result is discarded.
        c.getApplicationContext().getSharedPreferences(prefsName, 0).edit().putString(ignoreKey, version).commit();
    }

    public static String getIgnoredVersion(Context c) {
        String version = c.getApplicationContext().getSharedPreferences(prefsName, 0).getString(ignoreKey, "");
        // An empty stored string is treated like a missing key and reported as null.
        if ("".equals(version)) {
            return null;
        }
        return version;
    }

    public static boolean getUpdateEnabled() {
        return updateEnabled;
    }

    public static void setUpdateEnabled(boolean enabled) {
        updateEnabled = enabled;
    }

    public static boolean getPromptEnabled() {
        return promptEnabled;
    }

    public static void setPromptEnabled(boolean prompt) {
        promptEnabled = prompt;
    }

    public static boolean getForceUpdate() {
        return forceUpdate;
    }

    public static void setForceUpdate(boolean force) {
        forceUpdate = force;
    }

    public static boolean getReportEnabled() {
        return reportEnabled;
    }

    public static void setReportEnabled(boolean enabled) {
        reportEnabled = enabled;
    }
}
