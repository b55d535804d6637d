/*
 * Asks for the visible rows' pictures only once scrolling stops, by posting the activity's image
 * runnable to its handler.
 */
package com.baidu.tiebasdk.frs;

import android.widget.AbsListView;

/**
 * When the list stops scrolling, the pictures of what shows load.
 */
final class ScrollListener implements AbsListView.OnScrollListener {

	private final FrsActivity activity;

	ScrollListener(FrsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		if (state == SCROLL_STATE_IDLE && activity.mHandler != null) {
			// Removing the runnable first keeps at most one queued run when the list stops several
			// times in quick succession.
			activity.mHandler.removeCallbacks(activity.mGetImageRunnble);
			activity.mHandler.post(activity.mGetImageRunnble);
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
	}
}
