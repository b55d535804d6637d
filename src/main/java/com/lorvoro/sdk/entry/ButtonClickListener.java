package com.lorvoro.sdk.entry;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/** A tap on the floating button that was not a drag opens the chat. */
class ButtonClickListener implements View.OnClickListener {
	private final LorvoroButton button;
	private final Context context;

	ButtonClickListener(LorvoroButton button, Context context) {
		this.button = button;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (!button.moved) {
			LorvoroSDK.getInstance().startLorvoro((Activity) context);
		}
	}
}
