package com.baidu.tiebasdk.view;

/**
 * Told when the thread screen's posts changed.
 */
public interface OnPbEventListener {
	void onPbEvent();
}
