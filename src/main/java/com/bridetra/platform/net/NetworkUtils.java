/*
 * Reports whether the device has a connected active network, answering false when the SDK has no
 * context, no connectivity service is returned, or no network is active.
 */
package com.bridetra.platform.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bridetra.platform.DkSdkManager;

public class NetworkUtils {

	private NetworkUtils() {
	}

	public static boolean isNetworkAvailable() {
		Context context = DkSdkManager.getInstance().getContext();
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
