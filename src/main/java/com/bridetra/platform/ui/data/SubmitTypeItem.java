package com.bridetra.platform.ui.data;

import org.json.JSONObject;

/**
 * A type the user can give a question.
 */
public class SubmitTypeItem {

	private final JSONObject json;

	public SubmitTypeItem(JSONObject json) {
		this.json = json == null ? new JSONObject() : json;
	}

	public String getId() {
		return json.optString("id");
	}

	public String getName() {
		return json.optString("name");
	}
}
