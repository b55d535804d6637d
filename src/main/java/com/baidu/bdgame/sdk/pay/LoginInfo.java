/*
 * Plain holder that pairs a user name with an auto-login sign. LoginInfoLoader fills it only when
 * both values are non-empty.
 */
package com.baidu.bdgame.sdk.pay;

public class LoginInfo {
	private String userName;
	private String autoLoginSign;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAutoLoginSign() {
		return autoLoginSign;
	}

	public void setAutoLoginSign(String autoLoginSign) {
		this.autoLoginSign = autoLoginSign;
	}

}
