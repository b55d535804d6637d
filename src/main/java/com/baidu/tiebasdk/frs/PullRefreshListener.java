/*
 * Hands a pull to the activity's refresh, which starts the reload; this class keeps no state of
 * its own.
 */
package com.baidu.tiebasdk.frs;

import com.baidu.adp.widget.ListView.OnPullRefreshListener;

/**
 * Pulled to refresh: page 1 loads again.
 */
final class PullRefreshListener implements OnPullRefreshListener {

	private final FrsActivity activity;

	PullRefreshListener(FrsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullRefresh() {
		activity.refresh();
	}
}
