package com.baidu.tiebasdk.data;

import org.json.JSONObject;

/**
 * A forum's posting rules for this user ("anti"): whether posting is allowed and, if not, why.
 */
public class AntiData {

	private int ifpost = 1;
	private String forbidInfo;
	private String tbs;

	public void parserJson(JSONObject json) {
		if (json != null) {
			ifpost = json.optInt("ifpost", 1);
			forbidInfo = json.optString("forbid_info", null);
			tbs = json.optString("tbs", null);
		}
	}

	public int getIfpost() {
		return ifpost;
	}

	public void setIfpost(int ifpost) {
		this.ifpost = ifpost;
	}

	public String getForbid_info() {
		return forbidInfo;
	}

	public String getTbs() {
		return tbs;
	}
}
