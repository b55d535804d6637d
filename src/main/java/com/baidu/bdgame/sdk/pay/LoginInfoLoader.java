/*
 * Reads the last user name and auto-login sign from UserPrefs. They are returned only when the
 * stored SIM number equals the current device ID, or when either of those two is null. The result
 * is null if that check fails or if either stored value is empty.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

public class LoginInfoLoader {

	public static LoginInfo loadLoginInfo(Context context) {
		LoginInfo loginInfo = null;
		String imeiNum = DeviceInfo.getDeviceId(context);
		String lastSimNum = UserPrefs.getSimNum(context);
		// 如果两次主要数据一致，允许继续登录
		if (imeiNum == null || lastSimNum == null || imeiNum.equals(lastSimNum)) {
			String userName = UserPrefs.getUserName(context);
			String autoLoginSign = UserPrefs.getAutoLoginSign(context);
			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(autoLoginSign)) {
				loginInfo = new LoginInfo();
				loginInfo.setUserName(userName);
				loginInfo.setAutoLoginSign(autoLoginSign);
			}
		}
		return loginInfo;
	}

}
