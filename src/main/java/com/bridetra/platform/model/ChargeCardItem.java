/*
 * Reads one charge card's fields from its JSON object at each call; a null object is swapped for
 * an empty one, so each getter then gives an empty string.
 */
package com.bridetra.platform.model;

import org.json.JSONObject;

/**
 * A charge card of the user.
 */
public class ChargeCardItem {

	private final JSONObject json;

	public ChargeCardItem(JSONObject json) {
		this.json = json == null ? new JSONObject() : json;
	}

	public String getDate() {
		return json.optString("date");
	}

	public String getValue() {
		return json.optString("value");
	}

	public String getCardNumber() {
		return json.optString("cardNumber");
	}

	public String getPassword() {
		return json.optString("password");
	}

	public String getType() {
		return json.optString("type");
	}
}
