package com.lorvoro.sdk.entry;

import android.view.animation.Animation;

/** Input is swallowed while a container slides: each running slide holds the activity's intercept flag. */
class SwitchAnimationListener implements Animation.AnimationListener {
	private final LorvoroEntryActivity activity;

	SwitchAnimationListener(LorvoroEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.interceptFlag++;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (activity.interceptFlag > 0) {
			activity.interceptFlag--;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
