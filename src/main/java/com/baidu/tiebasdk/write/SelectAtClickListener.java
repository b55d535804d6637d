package com.baidu.tiebasdk.write;

import android.view.View;

/**
 * The @ button: the user picker opens (its result is 12004).
 */
final class SelectAtClickListener implements View.OnClickListener {

	private final WriteActivity activity;

	SelectAtClickListener(WriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AtListActivity.startActivityForResult(activity, 12004);
	}
}
