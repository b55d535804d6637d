package com.baidu.tbadk.imageManager;

import android.content.Context;

import com.baidu.tiebasdk.SdkManager;

/**
 * The drawables of icons in post text (emoticons by their code, "video_icon"): the drawable named
 * "tieba_" + code, or 0 when there is none.
 */
public class IconResourceManager {

	private static final IconResourceManager instance = new IconResourceManager();

	public static IconResourceManager getInstance() {
		return instance;
	}

	public int getResourceId(String code) {
		Context app = SdkManager.getApp();
		if (app == null || code == null) {
			return 0;
		}
		return app.getResources().getIdentifier("tieba_" + code, "drawable", app.getPackageName());
	}

	/** Icons are drawn 20 dp square. */
	public IconSize getIconSize(String code) {
		if (getResourceId(code) == 0) {
			return null;
		}
		int px = (int) (20 * SdkManager.getApp().getResources().getDisplayMetrics().density);
		return new IconSize(px, px);
	}
}
