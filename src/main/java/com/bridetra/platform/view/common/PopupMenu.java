package com.bridetra.platform.view.common;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The floating window's menu: a popup showing the side panel of menu items.
 */
public class PopupMenu extends PopupWindow {

	public PopupMenu(Context context, View panel) {
		super(panel);
	}
}
