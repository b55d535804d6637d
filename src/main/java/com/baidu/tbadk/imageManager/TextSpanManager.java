/*
 * Colours each mention in a text with a foreground span and returns the styled result.
 */
package com.baidu.tbadk.imageManager;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns post text into styled text: "@name" mentions are coloured.
 */
public class TextSpanManager {

	private static final TextSpanManager instance = new TextSpanManager();
	private static final Pattern AT = Pattern.compile("@[^\\s@]+");

	public static TextSpanManager getInstance() {
		return instance;
	}

	public SpannableString toSpannable(String text) {
		// Null text gives an empty spannable, never null.
		SpannableString span = new SpannableString(text == null ? "" : text);
		Matcher m = AT.matcher(span);
		while (m.find()) {
			// Exclusive bounds keep text inserted at a mention's edges uncoloured.
			span.setSpan(new ForegroundColorSpan(Color.rgb(0x2b, 0x6d, 0xc2)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}
}
