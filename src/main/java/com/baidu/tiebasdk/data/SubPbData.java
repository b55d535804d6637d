/*
 * Holds a floor's main post and its replies. The post passed in is kept unless the JSON carries
 * its own "post", and each parse appends the listed replies to those already held.
 */
package com.baidu.tiebasdk.data;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A floor: its post and the replies made in it.
 */
public class SubPbData {

	private PostData post;
	private final ArrayList<PostData> subPosts = new ArrayList<PostData>();

	public SubPbData(PostData post) {
		this.post = post;
	}

	/**
	 * json must not be null.
	 */
	public void parserJson(Context context, JSONObject json) {
		JSONObject p = json.optJSONObject("post");
		if (p != null) {
			post = new PostData();
			post.parserJson(context, p);
		}
		JSONArray list = json.optJSONArray("subpost_list");
		for (int i = 0; list != null && i < list.length(); i++) {
			PostData sub = new PostData();
			sub.parserJson(context, list.optJSONObject(i));
			subPosts.add(sub);
		}
	}

	public PostData getPost() {
		return post;
	}

	public ArrayList<PostData> getSubPosts() {
		return subPosts;
	}
}
