/*
 * Reads one gift code's fields from its JSON object at each call; a null object is replaced by an
 * empty one, so every getter then returns an empty string.
 */
package com.bridetra.platform.model;

import org.json.JSONObject;

/**
 * A gift code in the user's number box.
 */
public class NumberBoxItem {

	private final JSONObject json;

	public NumberBoxItem(JSONObject json) {
		this.json = json == null ? new JSONObject() : json;
	}

	public String getTitle() {
		return json.optString("title");
	}

	public String getEndTime() {
		return json.optString("endTime");
	}

	public String getNumber() {
		return json.optString("number");
	}

	public String getValue() {
		return json.optString("value");
	}

	public String getContent() {
		return json.optString("content");
	}

	public String getLogoUrl() {
		return json.optString("logoUrl");
	}
}
