/*
 * When a finger lifts over the reply field and scrolling is not locked, opens the reply panel,
 * puts the caret after the last character, focuses the field and shows the soft keypad with a
 * delay.
 */
package com.baidu.tiebasdk.pb;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.baidu.tiebasdk.SdkManager;

final class ReplyEditTouchListener implements View.OnTouchListener {
	private PbFragment host;

	ReplyEditTouchListener(PbFragment fragment) {
		this.host = fragment;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		if (!host.scrollLocked) {
			host.showReplyPanel();
			host.replyEditText.setSelection(host.replyEditText.getText().length());
			host.replyEditText.requestFocus();
			host.pageContext.ShowSoftKeyPadDelay(host.replyEditText, 100);

			// The tap is counted as a statistics event only while the SDK's motu switch is on.
			if (SdkManager.getInstance().isMotuOn()) {
				StatService.onEvent(host.pageContext, "pb_reply", "pbclick", 1);
			}
		}
		// Always returning false lets the edit text still handle the touch itself.
		return false;
	}

}
