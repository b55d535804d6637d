package com.baidu.tiebasdk.frs;

import android.os.Handler;
import android.os.Message;

/**
 * Ticks each second on a star page while its countdown runs, showing the time left.
 */
final class StarTimerHandler extends Handler {

	private final FrsActivity activity;

	StarTimerHandler(FrsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && activity.mForumModel != null && activity.mPageType == FrsActivity.STAR_FRS) {
			long left = activity.mForumModel.getStarInfo().getStarTime() - (System.nanoTime() / 1000000000L - activity.mStarSyncTime);
			activity.frsView.setStarTimeLeft(left);
			if (left > 0) {
				sendMessageDelayed(obtainMessage(1), 1000);
			}
		}
	}
}
