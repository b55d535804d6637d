/*
 * Loads the page before the current one when the top listener is called, unless that page is
 * already being loaded.
 */
package com.baidu.tiebasdk.frs;

import com.baidu.adp.widget.ListView.OnScrollToTopListener;

/**
 * The top of the list past page 1: the previous page loads.
 */
final class ScrollToTopListener implements OnScrollToTopListener {

	private final FrsActivity activity;

	ScrollToTopListener(FrsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollToTop() {
		if (activity.frsView.currentPage > 1 && !activity.frsView.getListAdapter().isLoadingPrev()) {
			// Example: on page 3, mPn becomes 2; mType is 2 here and 1 for a next-page load.
			activity.mPn = activity.frsView.currentPage - 1;
			activity.mType = 2;
			activity.exec();
			activity.frsView.getListAdapter().setLoadingPrev(true);
		}
	}
}
