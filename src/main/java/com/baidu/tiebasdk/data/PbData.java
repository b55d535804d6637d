package com.baidu.tiebasdk.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of a thread: its forum, title, posts, page numbers, and whether the reader manages the forum.
 */
public class PbData {

	public static class Forum {
		String id;
		String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	private final Forum forum = new Forum();
	private String threadId;
	private String title;
	private final ArrayList<PostData> postList = new ArrayList<PostData>();
	private int currentPage = 1;
	private int totalPage = 1;
	private boolean manager;

	public void parserJson(Context context, JSONObject json) {
		JSONObject f = json.optJSONObject("forum");
		if (f != null) {
			forum.id = f.optString("id");
			forum.name = f.optString("name");
		}
		JSONObject t = json.optJSONObject("thread");
		if (t != null) {
			threadId = t.optString("id");
			title = t.optString("title");
		}
		JSONArray posts = json.optJSONArray("post_list");
		for (int i = 0; posts != null && i < posts.length(); i++) {
			PostData p = new PostData();
			p.parserJson(context, posts.optJSONObject(i));
			postList.add(p);
		}
		JSONObject page = json.optJSONObject("page");
		if (page != null) {
			currentPage = page.optInt("current_page", 1);
			totalPage = page.optInt("total_page", 1);
		}
		JSONObject user = json.optJSONObject("user");
		manager = user != null && user.optInt("is_manager") == 1;
	}

	public Forum getForum() {
		return forum;
	}

	public String getThreadId() {
		return threadId;
	}

	public String getTitle() {
		return title;
	}

	public List getPostList() {
		return postList;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public boolean isManager() {
		return manager;
	}

	/** How posts are shown: the font size setting. */
	public int getDisplayConfig() {
		return com.baidu.tiebasdk.SdkManager.getInstance().getFontSize();
	}
}
