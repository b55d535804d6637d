/*
 * One display block of rich text with a kind flag: type 1 builds up styled text, type 32 holds a
 * single text value, and type 8 holds media. Setters ignore calls that do not fit the type. Icon
 * drawables added through getDrawables can later be given one common size or extended downward.
 */
package com.baidu.tbadk.widget.richText;

import android.graphics.Rect;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.Iterator;

public final class RichTextSpan {
	private int type = 0;
	private SpannableStringBuilder text = null;;
	private RichTextMedia media = null;
	private ArrayList drawables = null;;

	public RichTextSpan(int tp) {
		type = 0;
		text = null;
		media = null;
		drawables = null;
		type = tp;
	}

	public final int getType() {
		return type;
	}

	/**
	 * The list is created lazily, so callers can add drawables before any exist.
	 */
	public final ArrayList getDrawables() {
		if (drawables == null) {
			drawables = new ArrayList();
		}
		return drawables;
	}

	/**
	 * Each drawable shorter than minHeight grows by extendPadding, not up to minHeight; e.g. a
	 * 20-high icon with minHeight 30 and padding 5 ends up 25 high.
	 */
	public final void adjustDrawables(int minHeight, int extendPadding) {
		if (drawables != null) {
			RichTextDrawable drawable;
			Rect r;
			for (Iterator iterator = drawables.iterator(); iterator.hasNext();) {
				drawable = (RichTextDrawable) iterator.next();
				r = drawable.getBounds();
				// drawable高度比minHeight小时向下扩展
				if (r != null && minHeight > r.bottom - r.top) {
					drawable.extendBottom(0, extendPadding);
				}
			}
		}
	}

	public final void setDrawableBounds(int w, int h) {
		if (drawables != null) {
			RichTextDrawable drawable;
			// The loop's update clause calls setBounds after each next(), giving every drawable
			// the same w by h bounds.
			for (Iterator iterator = drawables.iterator(); iterator.hasNext(); drawable.setBounds(0, 0, w, h)) {
				drawable = (RichTextDrawable) iterator.next();
			}
		}
	}

	public final void appendText(CharSequence ct) {
		if (type != 1 || ct == null) {
			return;
		}
		if (text == null) {
			text = new SpannableStringBuilder("");
		}
		text.append(ct);
	}

	public final void setText(String t) {
		if (type != 32 || t == null) {
			return;
		} else {
			text = new SpannableStringBuilder(t);
			return;
		}
	}

	public final RichTextMedia getMedia() {
		if (type != 8) {
			return null;
		} else {
			return media;
		}
	}

	public final void setMedia(RichTextMedia m) {
		if (type != 8) {
			return;
		} else {
			media = m;
			return;
		}
	}

	public final SpannableStringBuilder getSpannable() {
		return text;
	}

	/**
	 * Text spans return their text and media spans their source; anything else returns an empty
	 * string.
	 */
	public final String toString() {
		if (type == 1) {
			if (text != null) {
				return text.toString();
			}
		} else if (type == 8 && media != null) {
			return media.getSrc();
		}
		return "";
	}
}
