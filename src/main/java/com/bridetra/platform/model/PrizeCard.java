/*
 * Reads one prize card's fields from its JSON object at each call; a null object is replaced by an
 * empty one, so each getter then returns an empty string.
 */
package com.bridetra.platform.model;

import org.json.JSONObject;

/**
 * A prize card of the user.
 */
public class PrizeCard {

	private final JSONObject json;

	public PrizeCard(JSONObject json) {
		this.json = json == null ? new JSONObject() : json;
	}

	public String getTitle() {
		return json.optString("title");
	}

	public String getStartTime() {
		return json.optString("startTime");
	}

	public String getEndTime() {
		return json.optString("endTime");
	}

	public String getState() {
		return json.optString("state");
	}

	public String getCardId() {
		return json.optString("cardId");
	}

	public String getCardKey() {
		return json.optString("cardKey");
	}
}
