/*
 * Redraws the list when a header picture arrives; the class is not final because the star page's
 * callback reuses it.
 */
package com.baidu.tiebasdk.frs;

import com.baidu.adp.widget.ImageView.BdImage;
import com.baidu.tbadk.imageManager.TbImageCallback;

/**
 * A header picture loaded: the list redraws with it.
 */
class NormalTitlePicCallback implements TbImageCallback {

	private final FrsActivity activity;

	NormalTitlePicCallback(FrsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void imageLoaded(BdImage image, String url, boolean isNeedFrame) {
		// A failed load gives null and causes no redraw.
		if (image != null) {
			activity.frsView.refreshView();
		}
	}
}
