package com.baidu.tiebasdk.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A thread in a forum's list: id, title, abstract, reply count, author, good and top status, media.
 */
public class ThreadData {

	private String tid;
	private String title;
	private String abstractText;
	private int replyNum;
	private int goodStatus;
	private int topStatus;
	private MetaData author = new MetaData();
	private ArrayList<ThreadItem> items = new ArrayList<ThreadItem>();
	private boolean updated;

	public void parserJson(JSONObject json) {
		tid = json.optString("tid", json.optString("id", null));
		title = json.optString("title", "");
		replyNum = json.optInt("reply_num");
		goodStatus = json.optInt("is_good");
		topStatus = json.optInt("is_top");
		author.parserJson(json.optJSONObject("author"));
		JSONArray abs = json.optJSONArray("abstract");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; abs != null && i < abs.length(); i++) {
			JSONObject a = abs.optJSONObject(i);
			if (a != null) {
				sb.append(a.optString("text"));
			}
		}
		abstractText = sb.toString();
		JSONArray media = json.optJSONArray("media");
		for (int i = 0; media != null && i < media.length(); i++) {
			ThreadItem item = new ThreadItem();
			item.parserJson(media.optJSONObject(i));
			items.add(item);
		}
	}

	public String getTid() {
		return tid;
	}

	public String getTitle() {
		return title;
	}

	public String getAbstract() {
		return abstractText;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public MetaData getAuthor() {
		return author;
	}

	public ArrayList<ThreadItem> getThreadItems() {
		return items;
	}

	public void setGoodStatus(int status) {
		goodStatus = status;
	}

	public void setTopStatus(int status) {
		topStatus = status;
	}

	/** Marks the thread as changed since the list was shown. */
	public void notifyUpdated() {
		updated = true;
	}
}
