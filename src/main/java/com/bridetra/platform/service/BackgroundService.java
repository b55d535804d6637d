package com.bridetra.platform.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.bridetra.platform.DkSdkManager;
import com.bridetra.platform.util.SdkUtils;

/**
 * The DK work that runs beside the game: the floating window while the game is in front.
 */
public class BackgroundService {

	private static final BackgroundService INSTANCE = new BackgroundService();

	private BackgroundService() {
	}

	public static BackgroundService getInstance() {
		return INSTANCE;
	}

	/** Hides the floating window. */
	public void stop(Context context) {
		DkSdkManager.getInstance().setSuspensionVisible(false);
	}

	public boolean isForeground(Context context) {
		return SdkUtils.isAppForeground(context);
	}

	/** Whether the app may draw the floating window over other windows: it holds the permission. */
	public boolean isFloatWindowEnabled(Context context) {
		return context.getPackageManager().checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}
}
