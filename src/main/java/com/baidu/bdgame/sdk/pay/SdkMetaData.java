/*
 * Reads integer values from this app's manifest meta-data. getSdkType reads "BDSDKType" and falls
 * back to -1.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class SdkMetaData {

	private SdkMetaData() {
	}

	public static final int NO_SDK_TYPE = -1;

	private static final String META_KEY_SDK_TYPE = "BDSDKType";

	/**
	 * Any failure returns defaultValue. That includes an app with no meta-data bundle, which hits
	 * the catch-all, and a key whose value is not an int.
	 */
	public static int getMetaInt(Context context, String key, int defaultValue) {
		int result = defaultValue;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			result = appInfo.metaData.getInt(key, defaultValue);
		} catch (PackageManager.NameNotFoundException e) {
		} catch (Exception e) {
		}
		return result;
	}

	public static int getSdkType(Context context) {
		return getMetaInt(context, META_KEY_SDK_TYPE, NO_SDK_TYPE);
	}

}
