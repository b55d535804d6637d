package com.baidu.tbadk.widget.richText;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * A post's content as spans: runs of text (with links, mentions and icons) are joined into one text span;
 * each picture and video is a span of its own.
 */
public class RichTextData {

	private final ArrayList<RichTextSpan> items = new ArrayList<RichTextSpan>();

	public RichTextData(Context context, JSONArray content) {
		RichTextSpan text = null;
		for (int i = 0; content != null && i < content.length(); i++) {
			RichTextElement e = new RichTextElement();
			e.parse(content.optJSONObject(i));
			if (e.getType() == 8) {
				RichTextSpan span = new RichTextSpan(8);
				span.setMedia(e.getMedia());
				items.add(span);
				text = null;
			} else if (e.getType() == 32) {
				RichTextSpan span = new RichTextSpan(32);
				span.setText(e.getText());
				items.add(span);
				text = null;
			} else if (e.getType() != 0) {
				if (text == null) {
					text = new RichTextSpan(1);
					items.add(text);
				}
				text.appendText(e.toSpannable(context, text.getDrawables()));
			}
		}
	}

	public ArrayList getItems() {
		return items;
	}

	/** The text of all text spans. */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (RichTextSpan s : items) {
			if (s.getType() == 1) {
				sb.append(s.toString());
			}
		}
		return sb.toString();
	}
}
