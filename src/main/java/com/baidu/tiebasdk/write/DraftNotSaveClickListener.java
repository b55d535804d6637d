package com.baidu.tiebasdk.write;

import android.content.DialogInterface;

import com.baidu.tiebasdk.util.DatabaseService;

/**
 * Leaving without save: an older draft of this place goes too.
 */
final class DraftNotSaveClickListener implements DialogInterface.OnClickListener {

	private final WriteActivity activity;

	DraftNotSaveClickListener(WriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.mModel.getHaveDraft()) {
			DatabaseService.deleteDraft(activity.mModel);
		}
		activity.finish();
	}
}
