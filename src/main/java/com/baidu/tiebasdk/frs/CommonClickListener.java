package com.baidu.tiebasdk.frs;

import android.view.View;

import com.baidu.tbadk.widget.richText.RichTextUtil;

/**
 * The title bar's and side menu's buttons.
 */
final class CommonClickListener implements View.OnClickListener {

	private final FrsActivity activity;

	CommonClickListener(FrsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ConfigManager view = activity.frsView;
		if (v == view.back) {
			activity.closeActivity();
		} else if (v == view.write) {
			activity.writeBlog(0);
		} else if (v == view.like) {
			activity.startLike();
		} else if (v == view.sign) {
			activity.startSign();
		} else if (v == view.fan) {
			activity.startAddFanAsyncTask();
		} else if (v == view.menu) {
			view.getSlidingMenu().toggle(true);
		} else if (v == view.camera) {
			RichTextUtil.takePhoto(activity);
		} else if (v == view.album) {
			RichTextUtil.pickAlbumImage(activity);
		}
	}
}
