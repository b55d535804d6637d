package com.baidu.tiebasdk.frs;

/**
 * Run on every resume: the first run loads the forum's first page; later runs load the header pictures.
 */
final class CallbackWrapper implements Runnable {

	private final FrsActivity activity;

	CallbackWrapper(FrsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.mIsFirstRefresh) {
			activity.mIsFirstRefresh = false;
			activity.refresh();
		} else if (activity.mPageType == FrsActivity.STAR_FRS) {
			activity.loadStarTitlePic();
		} else {
			activity.loadNormalTitlePic();
		}
	}
}
