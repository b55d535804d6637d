/*
 * Turns the "items" array of an introduction answer (request ids 69 and 74 both map here) into
 * question and answer wrappers.
 */
package com.bridetra.platform.model;

import com.bridetra.platform.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The VIP and points introduction.
 */
public class IntroduceResponse extends BaseResponse {

	private final ArrayList<IntroduceItem> items = new ArrayList<IntroduceItem>();

	@Override
	public void parse(JSONObject data) throws JSONException {
		super.parse(data);
		JSONArray array = data.optJSONArray("items");
		// A non-object element still adds an entry, one whose question and answer are empty
		// strings.
		for (int i = 0; array != null && i < array.length(); i++) {
			items.add(new IntroduceItem(array.optJSONObject(i)));
		}
	}

	public List<IntroduceItem> getItems() {
		return items;
	}
}
