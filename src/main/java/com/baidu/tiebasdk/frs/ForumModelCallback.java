package com.baidu.tiebasdk.frs;

import com.baidu.tiebasdk.model.ForumLoadResult;
import com.baidu.tiebasdk.model.ForumModel;

/**
 * A forum page arrived: the screen shows it, or its error (processError decides about the default forum).
 */
final class ForumModelCallback implements ForumModel.Callback {

	private final FrsActivity activity;

	ForumModelCallback(FrsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(ForumModel model, ForumLoadResult result, int type) {
		if (model != activity.mForumModel) {
			return;
		}
		activity.frsView.clearLoadingState();
		if (result.isNetOk && !result.hasErrorCode) {
			activity.refreshFrs();
		} else {
			activity.processError(result);
		}
	}
}
