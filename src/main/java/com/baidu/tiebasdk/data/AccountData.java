/*
 * Plain mutable holder for one account; fields stay null until set, and no value is checked.
 */
package com.baidu.tiebasdk.data;

/**
 * A signed-in user: name, BDUSS (the sign-in token), ptoken, id and the current tbs.
 */
public class AccountData {

	private String account;
	private String bduss;
	private String ptoken;
	private String id;
	private String tbs;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * AccountSyncReceiver fills name, BDUSS, ptoken and id from its broadcast, leaving tbs null.
	 */
	public String getBDUSS() {
		return bduss;
	}

	public void setBDUSS(String bduss) {
		this.bduss = bduss;
	}

	public String getPtoken() {
		return ptoken;
	}

	public void setPtoken(String ptoken) {
		this.ptoken = ptoken;
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getTbs() {
		return tbs;
	}

	public void setTbs(String tbs) {
		this.tbs = tbs;
	}
}
