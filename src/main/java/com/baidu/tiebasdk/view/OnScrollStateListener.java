package com.baidu.tiebasdk.view;

/**
 * Told when a list starts (0) or stops (1) scrolling.
 */
public interface OnScrollStateListener {
	void onStateChanged(int state);
}
