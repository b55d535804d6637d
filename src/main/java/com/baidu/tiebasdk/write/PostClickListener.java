package com.baidu.tiebasdk.write;

import android.view.View;

/**
 * The send button: the keyboard closes and the post goes out.
 */
final class PostClickListener implements View.OnClickListener {

	private final WriteActivity activity;

	PostClickListener(WriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.HidenSoftKeyPad(activity.mInputManager, activity.mPostContent);
		activity.PostNewMessage();
	}
}
