/*
 * Holds one instance, created on first use, and wraps two window and transition calls on a given
 * activity.
 */
package com.baidu.tieba.compatible;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Calls that differ between Android versions: hardware acceleration and the activity transition.
 */
public class CompatibleUtile {

	private static CompatibleUtile instance = null;

	public static CompatibleUtile getInstance() {
		if (instance == null) {
			instance = new CompatibleUtile();
		}
		return instance;
	}

	public void openGpu(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}

	/**
	 * It applies to the transition just started or finished, so call it right after startActivity
	 * or finish.
	 */
	public static void setAnim(Activity activity, int enterAnim, int exitAnim) {
		activity.overridePendingTransition(enterAnim, exitAnim);
	}
}
