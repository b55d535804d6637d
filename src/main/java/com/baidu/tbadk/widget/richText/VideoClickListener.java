/*
 * Click listener for a video block. When the view's Context implements RichTextCallback and the
 * span has text, it calls onVideoClicked with that text as the address.
 */
package com.baidu.tbadk.widget.richText;

import android.view.View;

final class VideoClickListener implements View.OnClickListener {
	private TbRichTextView richTextView;
	private RichTextSpan span;

	VideoClickListener(TbRichTextView view, RichTextSpan sp) {
		richTextView = view;
		span = sp;
	}

	public final void onClick(View v) {
		if (richTextView.getContext() instanceof RichTextCallback
				&& span.getSpannable() != null) {
			((RichTextCallback) richTextView.getContext()).onVideoClicked(
					richTextView.getContext(), span.getSpannable().toString());
		}
	}
}
