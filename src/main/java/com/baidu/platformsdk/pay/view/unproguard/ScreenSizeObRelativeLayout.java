/*
 * Watches its own measured height to report when the soft keyboard appears or disappears, but only
 * while DeviceInfo.getScreenOrientation returns 0. onMeasure compares each height with the
 * previous one and flips keyboardShown when the change passes a threshold. It then schedules a
 * main-thread message that hands the current state to the KeyboardListener.
 */
package com.baidu.platformsdk.pay.view.unproguard;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.bdgame.sdk.pay.DeviceInfo;

public class ScreenSizeObRelativeLayout extends RelativeLayout {
	private boolean keyboardShown = false;
	private KeyboardListener listener;
	private Handler handler;
	/**
	 * A value of 0 means no height has been seen yet, so the first measure only records a
	 * baseline.
	 */
	private int lastHeight;

	public ScreenSizeObRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHandler(context);
	}

	public ScreenSizeObRelativeLayout(Context context) {
		super(context);
		initHandler(context);
	}
	
	private void initHandler(Context context){
		// Posting to the main looper lets the listener run after the measure pass instead of
		// inside it.
		handler = new Handler(context.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(listener != null){
					// The state is read when the message is delivered, so the listener gets the
					// latest value, not the one at scheduling time.
					listener.onKeyboardStateChanged(keyboardShown);
				}
			}
		};
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(DeviceInfo.getScreenOrientation(getContext()) != 0){
			return;
		}
		int currentHeight = getMeasuredHeight();
		if (lastHeight == 0) {
			lastHeight = currentHeight;
		} else {
			// 高度变化超过100dp视为软键盘弹出或收起
			if (lastHeight < currentHeight) {
				// Example: a threshold of 300px and heights going from 1000 to 1800 mark the
				// keyboard as hidden. A growth of 200 changes nothing.
				if (currentHeight - lastHeight > DeviceInfo.dip2px(getContext(), 100.0f)) {
					if (keyboardShown) {
						keyboardShown = false;
						// Removing pending messages first merges quick successive changes into one
						// callback about 50 ms later.
						handler.removeMessages(0);
						handler.sendEmptyMessageDelayed(0, 50);
					}
				}
			} else if (lastHeight > currentHeight) {
				if (lastHeight - currentHeight > DeviceInfo.dip2px(getContext(), 100.0f)) {
					if (!keyboardShown) {
						keyboardShown = true;
						handler.removeMessages(0);
						handler.sendEmptyMessageDelayed(0, 50);
					}
				}
			}
			// The baseline moves on every measure, so several small changes below the threshold
			// never add up to a keyboard event.
			lastHeight = currentHeight;
		}

	}
	
	public void setKeyboardListener(KeyboardListener listener){
		this.listener = listener;
	}

	public interface KeyboardListener {
		public void onKeyboardStateChanged(boolean shown);
	}

}
