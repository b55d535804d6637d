/*
 * Process-wide singleton that shows or hides the SDK's floating window and resolves layout ids for
 * the orientation that DkSdkManager reports.
 */
package com.bridetra.platform.ui.manager;

import android.content.Context;

import com.bridetra.platform.DkSdkManager;
import com.bridetra.platform.util.ResourceUtils;
import com.bridetra.platform.view.common.SuspensionWindow;

/**
 * Shows or hides the floating window and picks layouts for the game's orientation.
 */
public class FloatWindowManager {

	/**
	 * Built eagerly when the class loads, so getInstance needs no locking and never returns null.
	 */
	private static final FloatWindowManager INSTANCE = new FloatWindowManager();

	private FloatWindowManager() {
	}

	public static FloatWindowManager getInstance() {
		return INSTANCE;
	}

	public void setVisible(boolean visible) {
		Context context = DkSdkManager.getInstance().getContext();
		// With no SDK context yet, the call returns without doing anything and is not retried.
		if (context == null) {
			return;
		}
		if (visible) {
			SuspensionWindow.getInstance(context).showWindow();
		} else {
			SuspensionWindow.getInstance(context).hideWindow();
		}
	}

	public boolean isLandscape() {
		return DkSdkManager.getInstance().isLandscape();
	}

	public int chooseLayout(Context context, String portrait, String landscape) {
		return ResourceUtils.getLayoutId(context, isLandscape() ? landscape : portrait);
	}
}
