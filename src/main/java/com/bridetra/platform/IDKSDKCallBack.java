/*
 * Single-method callback that the SDK calls with a response string; since it is an abstract class,
 * callers extend it.
 */
package com.bridetra.platform;

import com.bridetra.platform.util.DkNoProguard;

public abstract class IDKSDKCallBack implements DkNoProguard {

	/**
	 * SDK回调响应接口，由CP完成
	 * @param responseString 响应字符串
	 */
	public abstract void onResponse(String responseString);
	
}
