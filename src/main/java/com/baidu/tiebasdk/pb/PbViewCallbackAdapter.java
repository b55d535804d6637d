/*
 * Forwards each OnPbEventListener callback straight to the host fragment's onPbEvent, with no
 * added work.
 */
package com.baidu.tiebasdk.pb;

import com.baidu.tiebasdk.view.OnPbEventListener;

final class PbViewCallbackAdapter implements OnPbEventListener {

	private PbFragment host;

	PbViewCallbackAdapter(PbFragment fragment) {
		this.host = fragment;
	}

	@Override
	public final void onPbEvent() {
		host.onPbEvent();
	}
}
