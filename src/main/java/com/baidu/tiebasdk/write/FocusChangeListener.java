/*
 * Hides the soft keyboard through the owning compose activity whenever a view other than its title
 * or content field gains focus; losing focus changes nothing.
 */
package com.baidu.tiebasdk.write;

import android.view.View;

/**
 * A button taking the focus closes the keyboard.
 */
final class FocusChangeListener implements View.OnFocusChangeListener {

	private final WriteActivity activity;

	FocusChangeListener(WriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && v != activity.mPostTitle && v != activity.mPostContent) {
			activity.HidenSoftKeyPad(activity.mInputManager, v);
		}
	}
}
