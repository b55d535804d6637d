package com.baidu.tiebasdk.write;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Edited text marks the compose as changed and may enable the send button.
 */
class ContentTextWatcher implements TextWatcher {

	private final WriteActivity activity;

	ContentTextWatcher(WriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.hasChanged = true;
		activity.refreshPostButton();
	}
}
