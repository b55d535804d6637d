/*
 * Wraps one message's JSON. Text fields are read from the JSON on each call. readState and type
 * are copied out once, so they can change locally without touching the JSON.
 */
package com.bridetra.platform.ui.message;

import org.json.JSONObject;

/**
 * A message of the message centre. readState "1" is unread, "2" read; type picks the detail
 * button (gift, activity, draw, link, web page, download, reward).
 */
public class MessageItem {

	private final JSONObject json;
	private String readState;
	private int type;

	public MessageItem(JSONObject json) {
		// A null object becomes an empty one, so each text getter returns an empty string instead
		// of failing.
		this.json = json == null ? new JSONObject() : json;
		this.readState = this.json.optString("readState");
		// optInt yields 0 when type is absent or not a number, and optString yields an empty
		// readState.
		this.type = this.json.optInt("type");
	}

	public String getId() {
		return json.optString("id");
	}

	public String getTitle() {
		return json.optString("title");
	}

	public String getTime() {
		return json.optString("time");
	}

	public String getContent() {
		return json.optString("content");
	}

	public String getSummary() {
		return json.optString("summary");
	}

	public String getSource() {
		return json.optString("source");
	}

	public String getImageUrl() {
		return json.optString("imageUrl");
	}

	public String getLinkUrl() {
		return json.optString("linkUrl");
	}

	public String getReadState() {
		return readState;
	}

	public void setReadState(String readState) {
		this.readState = readState;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
