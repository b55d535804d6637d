/*
 * Holds a media item's source address and size parsed from JSON. "bsize" is read as
 * "width,height", and any missing, malformed or non-positive part leaves that dimension at 1, so
 * both dimensions are always at least 1.
 */
package com.baidu.tbadk.widget.richText;

import com.baidu.adp.base.Logger;

import org.json.JSONObject;

public final class RichTextMedia {
	private String src;
	private int width;
	private int height;
	private boolean fromBaidu;

	public RichTextMedia(JSONObject obj) {
		src = null;
		width = 1;
		height = 1;
		fromBaidu = false;
		if (obj != null) {
			src = obj.optString("src");
			String size = obj.optString("bsize");
			try {
				// E.g. "300,200" gives 300x200, while "300" sets the width and then fails on
				// arr[1], which leaves the height at 1.
				String arr[] = size.split(",");
				width = Integer.valueOf(arr[0]).intValue();
				height = Integer.valueOf(arr[1]).intValue();
			} catch (Exception e) {
				Logger.error(e.getMessage());
			}
			if (width <= 0) {
				width = 1;
			}
			if (height <= 0) {
				height = 1;
			}
			// fromBaidu is true when the substring occurs anywhere in src, not only in the host
			// part.
			if (src != null && src.indexOf(".baidu.com") != -1) {
				fromBaidu = true;
				return;
			}
		}
	}

	public final int getHeight() {
		return height;
	}

	public final int getWidth() {
		return width;
	}

	public final boolean isFromBaidu() {
		return fromBaidu;
	}

	public final String getSrc() {
		return src;
	}

	/** A picture whose address ends with ".gif". */
	public final boolean isGif() {
		return src != null && src.toLowerCase().endsWith(".gif");
	}
}
