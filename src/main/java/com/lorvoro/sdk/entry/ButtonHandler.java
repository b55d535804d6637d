package com.lorvoro.sdk.entry;

import android.os.Handler;
import android.os.Looper;

/** Handler of the floating button's touch messages, on the main thread. */
class ButtonHandler extends Handler {
	private final LorvoroButton button;

	ButtonHandler(LorvoroButton button) {
		super(Looper.getMainLooper());
		this.button = button;
	}
}
