package com.bridetra.platform.ui.manager;

import com.bridetra.platform.DkSdkManager;

public class SessionChecker {

	private SessionChecker() {
	}

	/** True while there is no DK login. */
	public static boolean isSessionInvalid() {
		return DkSdkManager.getLoginUserInfo() == null;
	}
}
