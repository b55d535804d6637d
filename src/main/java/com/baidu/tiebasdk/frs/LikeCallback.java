package com.baidu.tiebasdk.frs;

import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.model.LikeModel;

/**
 * The like answer: the header shows the forum as liked, or a toast gives the error.
 */
final class LikeCallback implements LikeModel.Callback {

	private final FrsActivity activity;

	LikeCallback(FrsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLiked(boolean success, String message) {
		if (success && activity.mForumModel != null) {
			activity.mForumModel.getForumInfo().setLike(true);
			activity.frsView.setForumInfo(activity.mForumModel.getForumInfo());
			activity.showToast(activity.getString(TiebaSDK.getStringIdByName(activity, "like_success")));
		} else {
			activity.showToast(message);
		}
	}
}
