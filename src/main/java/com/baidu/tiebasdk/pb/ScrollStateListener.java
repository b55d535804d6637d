/*
 * Tracks scroll state for the host: state 0 sets scrollLocked, state 1 clears it and, while the
 * sub-post view is visible, posts a DelayedScrollRunnable.
 */
package com.baidu.tiebasdk.pb;

import android.os.Handler;

import com.baidu.tiebasdk.view.OnScrollStateListener;

final class ScrollStateListener implements OnScrollStateListener {

	final PbFragment host;

	ScrollStateListener(PbFragment fragment) {
		this.host = fragment;
	}

	@Override
	public final void onStateChanged(int scrollState) {
		switch (scrollState) {
		case 0:
			host.scrollLocked = true;
			break;
		case 1:
			if (host.isSubPbVisible()) {
				// A zero delay still defers the scroll until the current message finishes; other
				// states leave scrollLocked unchanged.
				new Handler().postDelayed(new DelayedScrollRunnable(this), 0);
			}
			host.scrollLocked = false;
			break;
		}
	}
}
