/*
 * Gives one stable id per install: the first call finds no stored id, takes ANDROID_ID, or a
 * random UUID when that is empty, and stores the result, so later calls return the same value.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/** The id the collector knows this device by: its android id, else a random one; kept once made. */
public final class DeviceIdProvider {
	private static final String PREFS_NAME = "TDGA_device";
	private static final String KEY_DEVICE_ID = "deviceId";

	/**
	 * Synchronized so two first calls cannot make and store two different ids; a null context
	 * returns null before anything is read.
	 */
	public static synchronized String getDeviceId(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String deviceId = prefs.getString(KEY_DEVICE_ID, null);
		if (deviceId == null) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = UUID.randomUUID().toString();
			}
			// commit writes synchronously, so the id is on disk before it is returned.
			prefs.edit().putString(KEY_DEVICE_ID, deviceId).commit();
		}
		return deviceId;
	}

	private DeviceIdProvider() {
	}
}
