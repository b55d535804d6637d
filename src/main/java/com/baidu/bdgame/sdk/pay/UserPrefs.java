/*
 * Reads the last login's saved values from a SharedPreferences file named after the device ID, or
 * a fixed name when no ID is available. Each getter opens the file again and returns null or false
 * when its key is absent.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p>
 * 用户配置文件，存储上次登录的用户数据
 */
public class UserPrefs {

	private static final int PREFS_MODE = Context.MODE_APPEND;


	private static SharedPreferences getPrefs(Context context) {
		String fileName = DeviceInfo.getDeviceId(context);
		if (fileName == null) {
			// 如果拿不到IMEI， 使用固定的snsPreferences命名sp的xml文件
			fileName = "snsPreferences";
		}
		// A changed device ID points to a different file, so values saved under the old one are no
		// longer seen.
		return context.getSharedPreferences(fileName, PREFS_MODE);
	}

	public static String getUserName(Context context) {
		return getPrefs(context).getString("userName", null);
	}

	public static String getAutoLoginSign(Context context) {
		return getPrefs(context).getString("autoLoginSign", null);
	}

	public static boolean isAutoLogin(Context context) {
		return getPrefs(context).getBoolean("autoLogin", false);
	}

	public static String getSimNum(Context context) {
		return getPrefs(context).getString("simNum", null);
	}

}
