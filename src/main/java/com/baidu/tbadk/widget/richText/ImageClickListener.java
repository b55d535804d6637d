/*
 * Handles taps on images inside a TbRichTextView and reports the tapped view's String tag, or
 * null, with its position among the image children to the view's image listener.
 */
package com.baidu.tbadk.widget.richText;

import android.view.View;
import android.widget.ImageView;

final class ImageClickListener implements View.OnClickListener {
	private TbRichTextView richTextView;

	ImageClickListener(TbRichTextView view) {
		richTextView = view;
	}

	public final void onClick(View v) {
		if (richTextView.mOnImageClickListener == null
				|| !(v instanceof ImageView)) {
			return;
		}
		String ImgUrl = null;
		if (v.getTag() != null && v.getTag() instanceof String) {
			ImgUrl = (String) v.getTag();

		}
		// Counts ImageView children up to and including the tapped view, so the first image gives
		// 0; e.g. children text, image, text, image with the last tapped give 1.
		int nImgIndex = -1;
		int nChildViewCount = richTextView.getChildCount();
		for (int i = 0; i < nChildViewCount; i++) {
			if (richTextView.getChildAt(i) instanceof ImageView) {
				nImgIndex++;
			}
			if (v == richTextView.getChildAt(i)) {
				break;
			}
		}
		richTextView.mOnImageClickListener
				.onImageClicked(ImgUrl, nImgIndex);
	}
}
