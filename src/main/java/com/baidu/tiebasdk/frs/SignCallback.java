package com.baidu.tiebasdk.frs;

import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.model.SignModel;

/**
 * The sign-in answer: the header shows the forum as signed, or a toast gives the error.
 */
final class SignCallback implements SignModel.Callback {

	private final FrsActivity activity;

	SignCallback(FrsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSigned(boolean success, String message) {
		if (success && activity.mForumModel != null) {
			activity.mForumModel.getForumInfo().setSignIn(true);
			activity.frsView.setForumInfo(activity.mForumModel.getForumInfo());
			activity.showToast(activity.getString(TiebaSDK.getStringIdByName(activity, "sign_success")));
		} else {
			activity.showToast(message);
		}
	}
}
