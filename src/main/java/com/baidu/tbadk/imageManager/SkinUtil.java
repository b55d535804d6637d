/*
 * Static helpers that paint a view with a fixed skin colour or resource; each does nothing when
 * the view is null.
 */
package com.baidu.tbadk.imageManager;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The day skin's colours for title bars, titles, back buttons and backgrounds.
 */
public class SkinUtil {

	public static void setTitleBarBackground(View view) {
		if (view != null) {
			view.setBackgroundColor(Color.rgb(0x2b, 0x6d, 0xc2));
		}
	}

	public static void setTitleTextColor(TextView view) {
		if (view != null) {
			view.setTextColor(Color.WHITE);
		}
	}

	public static void setBackButtonSkin(ImageView view) {
		if (view != null) {
			view.setBackgroundColor(Color.rgb(0x1f, 0x52, 0x94));
		}
	}

	/**
	 * A resId of 0, which getIdentifier returns when nothing matches, leaves the current
	 * background as it is.
	 */
	public static void setViewBackground(View view, int resId) {
		if (view != null && resId != 0) {
			view.setBackgroundResource(resId);
		}
	}
}
