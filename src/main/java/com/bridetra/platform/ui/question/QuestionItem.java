/*
 * Read-only view of one asked question's JSON, with each field read when called. A null object is
 * treated as empty, so every getter returns an empty string.
 */
package com.bridetra.platform.ui.question;

import org.json.JSONObject;

/**
 * A question the user asked and its reply.
 */
public class QuestionItem {

	private final JSONObject json;

	public QuestionItem(JSONObject json) {
		this.json = json == null ? new JSONObject() : json;
	}

	public String getTitle() {
		return json.optString("title");
	}

	public String getTime() {
		return json.optString("time");
	}

	public String getStatus() {
		return json.optString("status");
	}

	public String getReply() {
		return json.optString("reply");
	}
}
