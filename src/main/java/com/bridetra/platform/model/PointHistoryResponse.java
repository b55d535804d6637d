/*
 * Reads a points history answer (request id 65): the "records" array becomes record wrappers,
 * while the user's point total is read later from the same data object.
 */
package com.bridetra.platform.model;

import com.bridetra.platform.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the points history and the user's points.
 */
public class PointHistoryResponse extends BaseResponse {

	private final ArrayList<PointRecord> records = new ArrayList<PointRecord>();

	@Override
	public void parse(JSONObject data) throws JSONException {
		super.parse(data);
		JSONArray array = data.optJSONArray("records");
		for (int i = 0; array != null && i < array.length(); i++) {
			records.add(new PointRecord(array.optJSONObject(i)));
		}
	}

	public List<PointRecord> getRecords() {
		return records;
	}

	public String getPoint() {
		// Relies on parse having stored the data object; a missing "point" key gives an empty
		// string.
		return getData().optString("point");
	}
}
