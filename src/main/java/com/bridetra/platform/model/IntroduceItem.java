package com.bridetra.platform.model;

import org.json.JSONObject;

/**
 * A question and its answer on the VIP and points introduction.
 */
public class IntroduceItem {

	private final JSONObject json;

	public IntroduceItem(JSONObject json) {
		this.json = json == null ? new JSONObject() : json;
	}

	public String getQuestion() {
		return json.optString("question");
	}

	public String getAnswer() {
		return json.optString("answer");
	}
}
