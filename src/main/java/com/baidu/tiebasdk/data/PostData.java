package com.baidu.tiebasdk.data;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.baidu.tbadk.widget.richText.RichTextData;

import org.json.JSONObject;

/**
 * A post of a thread: id, floor, author, rich content and how many replies it has in its floor.
 */
public class PostData {

	private String id;
	private int floor;
	private MetaData author = new MetaData();
	private RichTextData richText;
	private int subPostNum;

	public void parserJson(Context context, JSONObject json) {
		id = json.optString("id");
		floor = json.optInt("floor");
		author.parserJson(json.optJSONObject("author"));
		richText = new RichTextData(context, json.optJSONArray("content"));
		subPostNum = json.optInt("sub_post_number");
	}

	public String getId() {
		return id;
	}

	public int getFloor() {
		return floor;
	}

	public MetaData getAuthor() {
		return author;
	}

	public RichTextData getRichText() {
		return richText;
	}

	public int getSubPostNum() {
		return subPostNum;
	}

	public void increaseSubPostNum() {
		subPostNum++;
	}

	/** Puts the post's text on the clipboard. */
	public void copyToClipboard(Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("post", richText == null ? "" : richText.toString()));
	}
}
