/*
 * Reads one points history entry's fields from its JSON object at each call; a null object becomes
 * an empty one, so the getters return empty strings.
 */
package com.bridetra.platform.model;

import org.json.JSONObject;

/**
 * One entry of the points history; type "1" is a gain.
 */
public class PointRecord {

	private final JSONObject json;

	public PointRecord(JSONObject json) {
		this.json = json == null ? new JSONObject() : json;
	}

	public String getTime() {
		return json.optString("time");
	}

	public String getDescription() {
		return json.optString("description");
	}

	public String getType() {
		return json.optString("type");
	}

	public String getAmount() {
		return json.optString("amount");
	}
}
