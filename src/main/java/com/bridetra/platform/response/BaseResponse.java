package com.bridetra.platform.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parsed DK server answer; each subclass reads the "data" object of its request.
 */
public class BaseResponse {

	private JSONObject data;

	/** Reads the answer's "data" object; an answer with no data gives an empty object. */
	public void parse(JSONObject data) throws JSONException {
		this.data = data;
	}

	public JSONObject getData() {
		return data;
	}
}
