/*
 * Classifies the active network: none or not connected is slow, any connected non-mobile type is
 * fast, and mobile is fast unless its subtype is one of the five listed older kinds.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** Whether the device is on a fast network (Wi-Fi or a 3G-or-better mobile one): the poster waits longer if not. */
public final class NetworkUtils {

	public static boolean isFastNetwork(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return false;
			}
			// A connected non-mobile network such as Wi-Fi counts as fast without looking at its
			// subtype.
			if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
				return true;
			}
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return false;
			// Subtypes not listed, including unknown ones, count as fast: for example LTE returns
			// true and EDGE returns false.
			default:
				return true;
			}
		} catch (Exception e) {
			// Any failure, such as missing permission to read network state, reports the network
			// as slow.
			DebugLogger.logTagged("NetworkUtils", String.valueOf(e));
			return false;
		}
	}

	private NetworkUtils() {
	}
}
