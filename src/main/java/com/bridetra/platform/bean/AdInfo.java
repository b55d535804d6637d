/*
 * Reads the ad page's ad from a response's JSON data on top of what BaseResponse parses itself;
 * each string stays null when its key is absent.
 */
package com.bridetra.platform.bean;

import com.bridetra.platform.response.BaseResponse;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad the ad page shows; cached on the SD card as a serialized object.
 */
public class AdInfo extends BaseResponse implements Serializable {

	/**
	 * Fixed so a cached serialized copy stays readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String clickUrl;
	private String imageUrl;
	private String description;

	@Override
	public void parse(JSONObject data) throws JSONException {
		super.parse(data);
		// The null fallback keeps a missing key as null instead of "".
		clickUrl = data.optString("clickUrl", null);
		imageUrl = data.optString("imageUrl", null);
		description = data.optString("description", null);
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDescription() {
		return description;
	}
}
