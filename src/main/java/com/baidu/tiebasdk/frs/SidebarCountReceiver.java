/*
 * Updates FrsActivity's sidebar from a count broadcast. It writes the relay and at-me counts into
 * the activity's sidebar model and redraws the sidebar through its view. Any missing extra reads
 * as 0.
 */
package com.baidu.tiebasdk.frs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.tiebasdk.model.SidebarModel;

/**
* @ClassName: SidebarCountReceiver
* @Description: 更新侧边栏转发数,at My 数的广播接受
 */
class SidebarCountReceiver extends BroadcastReceiver {
	/**
	 * Kept so the receiver can reach the activity's sidebar model and view fields directly.
	 */
	private final FrsActivity activity;

	SidebarCountReceiver(FrsActivity frsActivity) {
		activity = frsActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		long fans = intent.getLongExtra("fans", 0);
		long forward = intent.getLongExtra("relay", 0);
		long atMy = intent.getLongExtra("at_me", 0);
		// If the activity has no sidebar model yet, the counts are dropped rather than kept for
		// later.
		if (activity.mSidebarModel != null) {
			SidebarModel sidebar = activity.mSidebarModel;
			activity.mSidebarModel.setRelayCount(forward);
			activity.mSidebarModel.setAtMeCount(atMy);
			activity.frsView.updateSidebar(activity.mSidebarModel);
		}
	}
}
