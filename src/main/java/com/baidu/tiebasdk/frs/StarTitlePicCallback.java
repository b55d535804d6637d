package com.baidu.tiebasdk.frs;

/**
 * A star page's header picture loaded: the list redraws with it, as on a normal page.
 */
final class StarTitlePicCallback extends NormalTitlePicCallback {

	StarTitlePicCallback(FrsActivity activity) {
		super(activity);
	}
}
