package com.baidu.tiebasdk.write;

import android.view.View;

/**
 * The attached picture tapped: it opens in the editor (its result is 12003).
 */
final class ImageClickListener implements View.OnClickListener {

	private final WriteActivity activity;

	ImageClickListener(WriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		WriteImageActivity.startActivityForResult(activity, activity.mBitmap, 12003);
	}
}
