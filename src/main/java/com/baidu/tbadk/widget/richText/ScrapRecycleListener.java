/*
 * When a list row moves to the scrap heap, finds the TbRichTextView with the configured id inside
 * it and sets its text to null.
 */
package com.baidu.tbadk.widget.richText;

import android.view.View;
import android.widget.AbsListView;

final class ScrapRecycleListener implements AbsListView.RecyclerListener {
	private int viewId;

	public ScrapRecycleListener(int i) {
		viewId = 0;
		viewId = i;
	}

	public final void onMovedToScrapHeap(View v) {
		View child = v.findViewById(viewId);
		if (child != null && (child instanceof TbRichTextView)) {
			((TbRichTextView) child).setText(null);
		}
	}

}
