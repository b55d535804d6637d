/*
 * Carries the DK account that loadSwimTips fills from the sync login answer and the platform user,
 * and that UserInfoStore writes to the saved login file. The enum's ordinals are used as numbers
 * both in the sync request and in the saved file.
 */
package com.bridetra.platform.bean;

import java.io.Serializable;

/**
 * The DK account that is synced with the platform login; also what the saved login file holds.
 */
public class SynLoginUserInfo implements Serializable {

	/**
	 * Fixed so serialized copies stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Order matters: visitor 0, BRIDETRA 1, _91 2, Baidu 3 go out as numbers, so reordering
	 * changes what is sent and saved.
	 */
	public enum LoginType {
		USER_LOGINTYPE_VISITOR, USER_LOGINTYPE_BRIDETRA, USER_LOGINTYPE_91, USER_LOGINTYPE_BAIDU
	}

	/**
	 * Filled from the answer's "uid"; dktoken and username come from "token" and "username".
	 */
	private String dkuid;
	private String dktoken;
	private String username;
	/**
	 * The platform user's uid, not a DK id.
	 */
	private String bduid;
	private LoginType logintype;
	/**
	 * These three are saved as "" when null.
	 */
	private String uid_91;
	private String token_91;
	private String ramseckey_91;

	public String getDkuid() {
		return dkuid;
	}

	public void setDkuid(String dkuid) {
		this.dkuid = dkuid;
	}

	public String getDktoken() {
		return dktoken;
	}

	public void setDktoken(String dktoken) {
		this.dktoken = dktoken;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getBduid() {
		return bduid;
	}

	public void setBduid(String bduid) {
		this.bduid = bduid;
	}

	public LoginType getLogintype() {
		return logintype;
	}

	public void setLogintype(LoginType logintype) {
		this.logintype = logintype;
	}

	public String getUid_91() {
		return uid_91;
	}

	public void setUid_91(String uid_91) {
		this.uid_91 = uid_91;
	}

	public String getToken_91() {
		return token_91;
	}

	public void setToken_91(String token_91) {
		this.token_91 = token_91;
	}

	public String getRamseckey_91() {
		return ramseckey_91;
	}

	public void setRamseckey_91(String ramseckey_91) {
		this.ramseckey_91 = ramseckey_91;
	}
}
