package com.baidu.tiebasdk.data;

import org.json.JSONObject;

/**
 * One media item of a thread ("media"): its type (3 is a picture) and picture url.
 */
public class ThreadItem {

	private int type;
	private String picUrl;

	public void parserJson(JSONObject json) {
		type = json.optInt("type");
		picUrl = json.optString("big_pic", json.optString("src", null));
	}

	public int getType() {
		return type;
	}

	public String getPicUrl() {
		return picUrl;
	}
}
