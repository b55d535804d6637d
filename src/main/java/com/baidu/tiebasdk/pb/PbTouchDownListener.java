/*
 * Consumes only ACTION_DOWN, so every other action falls through to the view's own touch handling.
 */
package com.baidu.tiebasdk.pb;

import android.view.MotionEvent;
import android.view.View;

/**
 * 监听touch事件，并返回当前event是否执行了down操作
 */
final class PbTouchDownListener implements View.OnTouchListener {

	/**
	 * The fragment is accepted but not kept.
	 */
	PbTouchDownListener(PbFragment pbfragment) {
		
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return event.getAction() == MotionEvent.ACTION_DOWN;
	}
}
