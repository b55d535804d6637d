package com.baidu.tiebasdk.frs;

import com.baidu.adp.widget.ListView.OnScrollToBottomListener;

/**
 * The end of the list: the next page loads, if there is one.
 */
final class ScrollToBottomListener implements OnScrollToBottomListener {

	private final FrsActivity activity;

	ScrollToBottomListener(FrsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollToBottom() {
		if (activity.frsView.currentPage < activity.frsView.totalPage && !activity.frsView.getListAdapter().isLoadingNext()) {
			activity.mPn = activity.frsView.currentPage + 1;
			activity.mType = 1;
			activity.exec();
			activity.frsView.getListAdapter().setLoadingNext(true);
		}
	}
}
