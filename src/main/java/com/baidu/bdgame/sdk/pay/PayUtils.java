/*
 * Reads and writes single values in the private preference file "bdp_pref" under short fixed keys.
 * Every setter commits synchronously, so the value is on disk before it returns. Getters fall back
 * to fixed defaults when a key was never written: -1, true, "0", "", 0 or null.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PayUtils {

	/**
	 * The file name and the key strings below are what is on disk. Renaming one makes values
	 * already saved under the old name unreachable.
	 */
	private static final String PREF_NAME = "bdp_pref";

	private static final String KEY_CURRENT_VERSION = "cev";

	private static final String KEY_PLUGIN_VERSION = "pcv";

	private static final String KEY_BASE_VERSION = "bcv";

	private static final String KEY_LAST_LOGIN_TYPE = "llat";

	private static final String KEY_PASSWORD = "pkm";

	private static final String KEY_AUTO_LOGIN = "al";

	private static final String KEY_LAST_CONFIG_GROUP = "lpcg";

	private static final String KEY_LAST_ALARM_TIME = "larm";

    private static final String KEY_DEVICE_FINGERPRINT = "fpfd";

	/**
	 * Returns -1 when no type has been stored.
	 */
	public static int getLastLoginType(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(KEY_LAST_LOGIN_TYPE, -1);
	}

	public static void setLastLoginType(Context context, int type) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(KEY_LAST_LOGIN_TYPE, type);
		editor.commit();
	}

	/**
	 * Returns null when nothing, or empty text, is stored. Otherwise the stored text goes through
	 * SecureStringCodec.decryptToString, so it must have been written by setPassword.
	 */
	public static String getPassword(Context context) {
		String password = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_PASSWORD, null);
		if (!TextUtils.isEmpty(password)) {
			return SecureStringCodec.decryptToString(password);
		}
		return null;
	}

	public static void setPassword(Context context, String pwd) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Stores the output of SecureStringCodec.encryptToString, not the given text, so it must
		// be read back through getPassword.
		editor.putString(KEY_PASSWORD, SecureStringCodec.encryptToString(pwd));
		editor.commit();
	}

	public static boolean isAutoLogin(Context context) {
		// Defaults to true, so auto login stays on until a false value is stored.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_AUTO_LOGIN, true);
	}

	public static void setAutoLogin(Context context, Boolean al) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The Boolean is unboxed here, so passing null throws NullPointerException.
		editor.putBoolean(KEY_AUTO_LOGIN, al);
		editor.commit();
	}

	public static String getCurrentVersion(Context context) {
		// The current, plugin and base versions all read "0" when never set.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_CURRENT_VERSION, "0");
	}

	public static void setCurrentVersion(Context context, String version) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_CURRENT_VERSION, version);
		editor.commit();
	}

	public static void setLastConfigGroup(Context context, String configGroup) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_LAST_CONFIG_GROUP, configGroup);
		editor.commit();
	}

	public static String getLastConfigGroup(Context context) {
		// Returns an empty string when no group has been stored.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_LAST_CONFIG_GROUP, "");
	}

	public static void setPluginVersion(Context context, String version) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_PLUGIN_VERSION, version);
		editor.commit();
	}

	public static String getBaseVersion(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_BASE_VERSION, "0");
	}

	public static void setLastAlarmTime(Context context, long time) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(KEY_LAST_ALARM_TIME, time);
		editor.commit();
	}

	public static long getLastAlarmTime(Context context) {
		// Returns 0 when no time has been stored.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(KEY_LAST_ALARM_TIME, 0);
	}

	public static void setBaseVersion(Context context, String version) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_BASE_VERSION, version);
		editor.commit();
	}

	public static String getPluginVersion(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_PLUGIN_VERSION, "0");
	}

    public static String getDeviceFingerprint(Context context)
    {
        // Returns an empty string when no fingerprint has been stored.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString(KEY_DEVICE_FINGERPRINT, "");
    }

    public static void setDeviceFingerprint(Context context, String fingerprint) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_DEVICE_FINGERPRINT, fingerprint);
        editor.commit();
    }
}
