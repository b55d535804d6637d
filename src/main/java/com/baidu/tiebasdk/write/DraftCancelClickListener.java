/*
 * Dismissing the dialog is all this does, so the compose screen stays open with its text.
 */
package com.baidu.tiebasdk.write;

import android.content.DialogInterface;

/**
 * Not leaving after all.
 */
final class DraftCancelClickListener implements DialogInterface.OnClickListener {

	private final WriteActivity activity;

	DraftCancelClickListener(WriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
