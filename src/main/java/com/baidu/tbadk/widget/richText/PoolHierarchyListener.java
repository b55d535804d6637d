/*
 * Returns child views to the rich text view's pools as they leave its hierarchy. Image children go
 * to the image view pool and text children go to the text view pool, each only when that pool
 * exists.
 */
package com.baidu.tbadk.widget.richText;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.base.Logger;

final class PoolHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
	private TbRichTextView richTextView;

	PoolHierarchyListener(TbRichTextView view) {
		richTextView = view;
	}

	public final void onChildViewAdded(View parent, View child) {
	}

	public final void onChildViewRemoved(View parent, View child) {
		Logger.debug("pool return child");
		if (child instanceof ImageView && richTextView.mImageViewPool != null) {
			richTextView.mImageViewPool.returnObject((ImageView) child);
		}
		if (child instanceof TextView && richTextView.mTextViewPool != null) {
			richTextView.mTextViewPool.returnObject((TextView) child);
		}
	}
}
