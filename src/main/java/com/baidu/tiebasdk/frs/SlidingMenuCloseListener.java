package com.baidu.tiebasdk.frs;

import com.slidingmenu.lib.SlidingMenu;

/**
 * The side menu closed: if the abstract switch changed, the list loads again with the new page size.
 */
final class SlidingMenuCloseListener implements SlidingMenu.OnClosedListener {

	private final FrsActivity activity;

	SlidingMenuCloseListener(FrsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClosed() {
		if (activity.isSidebarChange) {
			activity.isSidebarChange = false;
			activity.refresh();
		}
	}
}
