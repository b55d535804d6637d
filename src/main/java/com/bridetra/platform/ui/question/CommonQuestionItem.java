/*
 * Read-only view of one common question's JSON. A null object is treated as empty, so getTitle
 * returns an empty string.
 */
package com.bridetra.platform.ui.question;

import org.json.JSONObject;

/**
 * A common customer-service question.
 */
public class CommonQuestionItem {

	private final JSONObject json;

	public CommonQuestionItem(JSONObject json) {
		this.json = json == null ? new JSONObject() : json;
	}

	public String getTitle() {
		return json.optString("title");
	}
}
