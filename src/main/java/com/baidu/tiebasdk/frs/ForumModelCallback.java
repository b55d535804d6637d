package com.baidu.tiebasdk.frs;

import com.baidu.tiebasdk.model.ForumLoadResult;
import com.baidu.tiebasdk.model.ForumModel;

/**
 * A forum page arrived: the screen shows it (a star's forum as a star page), or its error (processError decides
 * about the default forum).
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
			if (model.getStarInfo().isStar()) {
				activity.mPageType = FrsActivity.STAR_FRS;
			}
			activity.refreshFrs();
		} else {
			activity.processError(result);
		}
	}
}
