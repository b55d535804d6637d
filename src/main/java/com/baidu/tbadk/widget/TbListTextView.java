package com.baidu.tbadk.widget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * A text view of rich text whose links, mentions and videos can be tapped.
 */
public class TbListTextView extends TextView {

	public TbListTextView(Context context) {
		super(context);
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}
