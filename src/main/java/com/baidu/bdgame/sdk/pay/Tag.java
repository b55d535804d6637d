/*
 * Records an item id together with its creation time and the access token current at that moment,
 * serializes it to JSON, and orders tags by creation time.
 */
package com.baidu.bdgame.sdk.pay;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Tag implements Comparable<Tag> {

	@Override
	public int compareTo(Tag another) {
		return compareByTime(another);
	}

	private int itemId;
	private long timeMillis;
	private String accessToken;

	private Tag() {
	}

	public static Tag create(int itemId) {
		Tag tag = new Tag();
		tag.itemId = itemId;
		tag.timeMillis = System.currentTimeMillis();
		tag.accessToken = AccountManager.getInstance().getAccessToken();
		return tag;
	}

	public JSONObject toJson(SimpleDateFormat format) {
		JSONObject json = new JSONObject();
		try {
			json.put("ID", String.valueOf(itemId));
			json.put("TIME", format.format(new Date(timeMillis)));
			// AccessToken is written only when non-empty; a JSONException leaves whatever keys had
			// already been put, and that partial object is returned.
			if (!TextUtils.isEmpty(accessToken)) {
				json.put("AccessToken", accessToken);
			}
		}
		catch (JSONException e) {
		}
		return json;
	}

	public int compareByTime(Tag tag) {
		long ms1 = this.timeMillis;
		long ms2 = tag.timeMillis;
		// The times are compared explicitly rather than by casting the long difference to int,
		// which could overflow and flip the sign; for example, 1000 against 2000 gives -1.
		return (ms1 < ms2) ? -1 : (ms1 == ms2 ? 0 : 1);
	}

}
