package com.baidu.tiebasdk.write;

import android.content.DialogInterface;

import com.baidu.tiebasdk.util.DatabaseService;

/**
 * Leaving with save: the text is kept as the draft of this place.
 */
final class DraftSaveClickListener implements DialogInterface.OnClickListener {

	private final WriteActivity activity;

	DraftSaveClickListener(WriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.mModel.setTitle(activity.mPostTitle.getText().toString());
		activity.mModel.setContent(activity.mPostContent.getText().toString());
		DatabaseService.saveDraft(activity.mModel);
		activity.finish();
	}
}
