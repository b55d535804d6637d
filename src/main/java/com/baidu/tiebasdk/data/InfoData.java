package com.baidu.tiebasdk.data;

import org.json.JSONObject;

/**
 * An uploaded picture: its id and size, from the upload answer's "info".
 */
public class InfoData {

	private String picId;
	private int width;
	private int height;

	public void parserJson(JSONObject json) {
		if (json != null) {
			picId = json.optString("pic_id", null);
			width = json.optInt("width");
			height = json.optInt("height");
		}
	}

	public String getPic_id() {
		return picId;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
