/*
 * Turns the "items" array of a prize card answer (request id 73) into prize card wrappers, after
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
 * A page of the user's prize cards.
 */
public class PrizeCardListResponse extends BaseResponse {

	private final ArrayList<PrizeCard> items = new ArrayList<PrizeCard>();

	@Override
	public void parse(JSONObject data) throws JSONException {
		super.parse(data);
		JSONArray array = data.optJSONArray("items");
		// A missing array leaves the list empty; a non-object element adds a card with empty
		// fields.
		for (int i = 0; array != null && i < array.length(); i++) {
			items.add(new PrizeCard(array.optJSONObject(i)));
		}
	}

	public List<PrizeCard> getItems() {
		return items;
	}
}
