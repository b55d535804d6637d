/*
 * Asks the package manager whether this app's own package holds the named permission, returning
 * true only for PERMISSION_GRANTED.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether the app holds a permission. */
public final class PermissionChecker {

	public static boolean hasPermission(Context context, String permission) {
		return context.getPackageManager().checkPermission(permission, context.getPackageName())
				== PackageManager.PERMISSION_GRANTED;
	}

	private PermissionChecker() {
	}
}
