/*
 * Checks installed packages and this app's version through the package manager, and starts other
 * apps by intent. The helpers return false, an empty string or nothing when a package or activity
 * cannot be found, instead of throwing.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.Iterator;

public class PackageUtils {

	private PackageUtils() {
	}

	/**
	 * Any exception, not only NameNotFoundException, is treated as not installed.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		final PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns an empty string when the lookup fails. The manifest's versionName itself may be
	 * null.
	 */
	public static String getVersionName(Context context) {
		PackageManager pm = context.getPackageManager();
		String version = "";
		try {
			version = pm.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	public static String getVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		String version = "";
		try {
			// Returns the integer versionCode as decimal text, so 12 becomes "12".
			version = String.valueOf(pm.getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	/**
	 * First confirms the package exists. It then finds that package's MAIN/LAUNCHER activity and
	 * starts it as an explicit component. When several activities match, only the first is used. A
	 * package with no launcher activity starts nothing.
	 */
	public static void launchPackage(Activity activity, String packageName) {
		PackageInfo packageInfo;
		try {
			packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}

		Intent resolveIntent = new Intent("android.intent.action.MAIN", null);
		resolveIntent.addCategory("android.intent.category.LAUNCHER");
		resolveIntent.setPackage(packageInfo.packageName);

		Iterator<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(resolveIntent, 0)
				.iterator();
		// A package without a launcher activity yields no entry.
		ResolveInfo resolveInfo = resolveInfos.hasNext() ? resolveInfos.next() : null;
		if (resolveInfo != null) {
			String packName = resolveInfo.activityInfo.packageName;
			String className = resolveInfo.activityInfo.name;

			Intent startIntent = new Intent("android.intent.action.MAIN");
			startIntent.addCategory("android.intent.category.LAUNCHER");
			// Opens the other app in its own task instead of on this activity's stack.
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startIntent.setComponent(new ComponentName(packName, className));
			activity.startActivity(startIntent);
		}
	}

	/**
	 * Returns true only if the activity is non-null, the search text is non-empty, the target
	 * package is installed and startActivity does not throw. The extras are fixed values, and the
	 * search text travels as "pkg".
	 */
	public static boolean launchBaiduAppSearch(Activity activity, String search) {
		boolean succeed = false;
		if (activity != null && !TextUtils.isEmpty(search) && isPackageInstalled(activity, "com.baidu.appsearch")) {
			Intent intent = new Intent("com.baidu.appsearch.extinvoker.LAUNCH");
			// Lets the intent reach a package that is in the stopped state. The flag exists only
			// from API 12.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}
			intent.putExtra("id", activity.getPackageName());
			intent.putExtra("backop", "0");
			intent.putExtra("func", "10");
			intent.putExtra("pkg", search);
			try {
				activity.startActivity(intent);
				succeed = true;
			} catch (Exception e) {
				succeed = false;
			}
		}
		return succeed;
	}
}
