/*
 * Parses a page of the message list. BaseResponse handles the common part, then each entry of the
 * "messages" array becomes a MessageItem. Paging and hint fields are read from getData() on
 * demand.
 */
package com.bridetra.platform.ui.message;

import com.bridetra.platform.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of messages, from the last id on.
 */
public class MessageListResponse extends BaseResponse {

	private final ArrayList<MessageItem> messages = new ArrayList<MessageItem>();

	@Override
	public void parse(JSONObject data) throws JSONException {
		super.parse(data);
		JSONArray array = data.optJSONArray("messages");
		// A missing array leaves the list empty. A null or non-object entry still yields an item,
		// with empty fields.
		for (int i = 0; array != null && i < array.length(); i++) {
			messages.add(new MessageItem(array.optJSONObject(i)));
		}
	}

	public List<MessageItem> getMessages() {
		return messages;
	}

	public String getLastId() {
		return getData().optString("lastId");
	}

	public boolean isShowReadHint() {
		return getData().optBoolean("showReadHint");
	}

	public String getItemTitle() {
		return getData().optString("itemTitle");
	}

	public String getHelperVersion() {
		return getData().optString("helperVersion");
	}
}
