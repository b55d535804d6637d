/*
 * Builds the request that uploads a list of Tag objects. create configures it and keeps the
 * caller's list, buildBody sorts that list by time and writes each tag under TAGLIST next to a
 * version field, and handleResponse marks success.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagListRequest extends ApiRequest<Void> {

	public static TagListRequest create(Context context, int type, List<Tag> tags) {
		TagListRequest request = new TagListRequest(context);
		request.setActionType((short) 40);
		request.setEncodingType(2);
		request.tags = tags;
		return request;
	}

	private TagListRequest(Context context) {
		super(context, ApiConstants.TAG_LOG_ENDPOINT, SdkCore.getInstance());
	}

	@Override
	protected boolean handleResponse(SdkCore sdk, int resultCode, Pair2<String, Void> requestResult, JSONObject object) {
		super.handleResponse(sdk, resultCode, requestResult, object);
		// Result code 0 sets the result's first field to "ok"; true is returned for every code.
		if (resultCode == 0) {
			requestResult.first = "ok";
		}
		return true;
	}

	/**
	 * This is the same list object the caller passed to create, so the in-place sort in buildBody
	 * reorders the caller's list as well; it must be non-null by the time the body is built.
	 */
	private List<Tag> tags;

	// 按时间排序后上报
	@Override
	protected JSONObject buildBody(SdkCore planet) throws JSONException {
		Collections.sort(tags);
		JSONObject body = new JSONObject();
		body.put("VER", "1.0.0");
		JSONArray array = new JSONArray();
		// One formatter serves all tags in the loop; Locale.US keeps the digits independent of the
		// device locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		for (Tag tag : tags) {
			array.put(tag.toJson(format));
		}
		body.put("TAGLIST", array);
		return body;
	}

}
