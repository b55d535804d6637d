/*
 * Recomputes the send button's enabled state after every edit; the two callbacks before and during
 * the change do nothing.
 */
package com.baidu.tiebasdk.pb;

import android.text.Editable;
import android.text.TextWatcher;

final class ReplyTextWatcher implements TextWatcher {

	private PbFragment host;

	ReplyTextWatcher(PbFragment fragment) {
		this.host = fragment;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// A tag on sendView enables sending even when the text is empty. For example, deleting the
		// last character leaves length 0, which disables the button only if sendView has no tag.
		if ((s != null && s.length() > 0) || host.sendView.getTag() != null) {
			host.sendButton.setEnabled(true);
		} else {
			host.sendButton.setEnabled(false);
		}
	}

}
