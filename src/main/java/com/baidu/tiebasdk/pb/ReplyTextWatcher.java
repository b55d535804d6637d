/*
 * Keeps the host's sendButton enabled while the reply text is non-empty or sendView carries a tag,
 * and disabled otherwise.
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
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		// Checked after every edit, so clearing the text disables sending unless sendView's tag is
		// set.
		if ((editable != null && editable.length() > 0) || host.sendView.getTag() != null) {
			host.sendButton.setEnabled(true);
		} else {
			host.sendButton.setEnabled(false);
		}
	}

}
