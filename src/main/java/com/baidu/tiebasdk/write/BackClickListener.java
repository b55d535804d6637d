/*
 * The back button asks the compose screen, through popupSaveDraft, what to do with the draft
 * before leaving.
 */
package com.baidu.tiebasdk.write;

import android.view.View;

/**
 * Back: asks about the draft first.
 */
final class BackClickListener implements View.OnClickListener {

	private final WriteActivity activity;

	BackClickListener(WriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popupSaveDraft();
	}
}
