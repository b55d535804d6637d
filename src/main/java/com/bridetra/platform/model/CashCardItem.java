/*
 * Reads one voucher's fields straight from its JSON object at each call, holding no other state.
 */
package com.bridetra.platform.model;

import org.json.JSONObject;

/**
 * A voucher of the user: number, dates, platform and use state ("0", "1", "2").
 */
public class CashCardItem {

	private final JSONObject json;

	public CashCardItem(JSONObject json) {
		// A null object becomes an empty one, so every getter then returns an empty string instead
		// of throwing.
		this.json = json == null ? new JSONObject() : json;
	}

	public String getPlatformType() {
		return json.optString("platformType");
	}

	public String getStartDate() {
		return json.optString("startDate");
	}

	public String getEndDate() {
		return json.optString("endDate");
	}

	public String getNumber() {
		return json.optString("number");
	}

	public String getUseState() {
		return json.optString("useState");
	}

	public String getPlatformFlag() {
		return json.optString("platformFlag");
	}
}
