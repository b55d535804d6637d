/*
 * Turns the "items" array of a charge card answer (request id 72) into charge card wrappers, after
 * the base class keeps the data object.
 */
package com.bridetra.platform.model;

import com.bridetra.platform.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the user's charge cards.
 */
public class ChargeCardListResponse extends BaseResponse {

	private final ArrayList<ChargeCardItem> items = new ArrayList<ChargeCardItem>();

	@Override
	public void parse(JSONObject data) throws JSONException {
		super.parse(data);
		JSONArray array = data.optJSONArray("items");
		// With no "items" array the loop ends at once and the list stays empty.
		for (int i = 0; array != null && i < array.length(); i++) {
			items.add(new ChargeCardItem(array.optJSONObject(i)));
		}
	}

	public List<ChargeCardItem> getItems() {
		return items;
	}
}
