/*
 * Turns the add-fan answer into a toast: the localized success text when it worked, otherwise the
 * server's message passed on as it is.
 */
package com.baidu.tiebasdk.frs;

import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.model.ForumModel;

/**
 * The add-fan answer: a toast says how it went.
 */
final class AddFanCallback implements ForumModel.AddFanListener {

	private final FrsActivity activity;

	AddFanCallback(FrsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAddFan(boolean success, String message) {
		activity.showToast(success ? activity.getString(TiebaSDK.getStringIdByName(activity, "add_fan_success")) : message);
	}
}
