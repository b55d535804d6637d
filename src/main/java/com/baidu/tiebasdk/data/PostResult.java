package com.baidu.tiebasdk.data;

import org.json.JSONObject;

/**
 * The server's answer to a post: its message ("msg" in "info"), if any.
 */
public class PostResult {

	private String errorMsg;

	public void parse(String response) {
		try {
			JSONObject info = new JSONObject(response).optJSONObject("info");
			errorMsg = info == null ? null : info.optString("msg", null);
		} catch (Exception e) {
			errorMsg = null;
		}
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
