package com.bridetra.platform.view.common;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

/**
 * Base of the floating window: the icon, and the task that docks it against its screen edge a
 * while after the last touch.
 */
public abstract class FloatWindowBase {

	/** Whether the window's menu is open; the icon stays undocked while it is. */
	public static boolean popupShowing = false;

	protected ImageView icon;
	protected Handler handler = new Handler();
	protected long hideDelay = 3000L;
	/** The docked image, chosen by the side the window is snapped to. */
	protected int iconResId;

	protected Runnable hideTask = new Runnable() {
		@Override
		public void run() {
			if (!popupShowing && icon != null && iconResId != 0) {
				icon.setImageResource(iconResId);
			}
		}
	};

	public FloatWindowBase(Context context) {
	}
}
