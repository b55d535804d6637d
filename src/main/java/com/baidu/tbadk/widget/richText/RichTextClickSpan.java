/*
 * Clickable span that sends a tap to the RichTextCallback implemented by its Context, picking the
 * callback by the type code it was built with and passing its stored value.
 */
package com.baidu.tbadk.widget.richText;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

public final class RichTextClickSpan extends ClickableSpan {
	private Context context;
	private int type;
	private String value;

	public RichTextClickSpan(Context c, int t, String v) {
		context = null;
		type = 0;
		value = null;
		context = c;
		value = v;
		type = t;
	}

	public final void onClick(View w) {
		RichTextCallback callBack = null;
		if (context instanceof RichTextCallback) {
			callBack = (RichTextCallback) context;
		}
		// A Context that is not a RichTextCallback makes the tap do nothing.
		if (callBack == null) {
			return;
		}
		// 2 is a link, 16 a mention, 32 a video, 64 a song and 128 a P2P video; any other type is
		// ignored.
		switch (type) {
		case 2:
			callBack.onLinkClicked(context, value);
			break;

		case 128:
			callBack.onVideoP2PClicked(context, value);
			break;

		case 64:
			callBack.onSongClicked(context, value);
			break;

		case 16:
			callBack.onAtClicked(context, value);
			break;

		case 32:
			callBack.onVideoClicked(context, value);
			break;

		}
	}
}
