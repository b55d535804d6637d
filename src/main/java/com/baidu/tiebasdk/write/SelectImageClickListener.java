package com.baidu.tiebasdk.write;

import android.view.View;

/**
 * The picture button: the camera or album chooser shows.
 */
final class SelectImageClickListener implements View.OnClickListener {

	private final WriteActivity activity;

	SelectImageClickListener(WriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.mSelectImageDialog.show();
	}
}
