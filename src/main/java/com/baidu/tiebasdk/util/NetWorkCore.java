package com.baidu.tiebasdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tracks the network the requests go out on.
 */
public class NetWorkCore {

	/**
	 * The device's network: none, wifi or mobile.
	 */
	public enum NetworkState {
		UNAVAIL, WIFI, MOBILE
	}

	private static volatile boolean apnChanged = false;

	public static void init() {
		apnChanged = false;
	}

	/** The carrier settings changed: the next request looks at the network again. */
	public static void onApnChanged() {
		apnChanged = true;
	}

	public static NetworkState getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetworkState.UNAVAIL;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkState.WIFI : NetworkState.MOBILE;
	}
}
