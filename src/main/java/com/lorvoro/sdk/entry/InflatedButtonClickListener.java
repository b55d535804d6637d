/*
 * Opens the chat on a tap that was not a drag. First it unwraps the stored context through
 * ContextWrapper layers until an Activity is found.
 */
package com.lorvoro.sdk.entry;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/** As ButtonClickListener, for a button inflated from XML, whose context may wrap the activity. */
class InflatedButtonClickListener implements View.OnClickListener {
	private final LorvoroButton button;
	private final Context context;

	InflatedButtonClickListener(LorvoroButton button, Context context) {
		this.button = button;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Context c = context;
		while (!(c instanceof Activity) && c instanceof ContextWrapper) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		// If no Activity turns up in the chain, the tap does nothing.
		if (!button.moved && c instanceof Activity) {
			LorvoroSDK.getInstance().startLorvoro((Activity) c);
		}
	}
}
