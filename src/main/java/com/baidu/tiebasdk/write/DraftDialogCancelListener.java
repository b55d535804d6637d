/*
 * Cancelling the sending dialog cancels the running post task, if one was started; nothing else
 * changes.
 */
package com.baidu.tiebasdk.write;

import android.content.DialogInterface;

/**
 * The sending dialog cancelled: the post is stopped.
 */
final class DraftDialogCancelListener implements DialogInterface.OnCancelListener {

	private final WriteActivity activity;

	DraftDialogCancelListener(WriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.mPostThreadTask != null) {
			activity.mPostThreadTask.cancel();
		}
	}
}
