/*
 * Builds a device id as the uppercase MD5 hex of a fixed prefix followed by the IMEI and the
 * Android ID. Each value is read once, saved in the private preferences file bids under keys i and
 * a, and reused from there. The result is also kept in a static field for the life of the process.
 * Missing sources become empty strings, which are saved too, so the id stays stable later.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class DeviceIdUtil {
	private static String cachedId = null;
	
	public static String getUniqueId(Context context) {
		if (cachedId != null) {
			return cachedId;
		}
		SharedPreferences prefs = context.getSharedPreferences("bids", Context.MODE_PRIVATE);
		String imei = prefs.getString("i", null);
		if (imei == null) {
			imei = getImei(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("i", imei);
			editor.commit();
		}
		String androidId = prefs.getString("a", null);
		if (androidId == null) {
			androidId = getAndroidId(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("a", androidId);
			editor.commit();
		}
		// Always 32 uppercase hex characters. With both values empty, the hash covers only the
		// prefix.
		cachedId = Md5Util.md5Hex(("com.bridetra" + imei + androidId).getBytes(), true);
		return cachedId;
	}
	
	private static String getImei(Context context) {
		String imei = "";
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			// Requires the phone-state permission. A null or empty result is normalised to an
			// empty string.
			imei = tm.getDeviceId();
			if (TextUtils.isEmpty(imei)) {
				imei = "";
			}
		}
		
		return imei;
	}
	
	private static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(androidId)) {
			androidId = "";
		}
		return androidId;
	}
}
