package com.baidu.tiebasdk.frs;

import com.slidingmenu.lib.SlidingMenu;

/**
 * The side menu opened: its counts are brought up to date.
 */
final class SlidingMenuOpenListener implements SlidingMenu.OnOpenedListener {

	private final FrsActivity activity;

	SlidingMenuOpenListener(FrsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOpened() {
		if (activity.mSidebarModel != null) {
			activity.frsView.updateSidebar(activity.mSidebarModel);
		}
	}
}
