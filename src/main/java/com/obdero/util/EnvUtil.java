/*
 * Decides whether the app is running on an emulator and, when the remote setting forbids that,
 * blocks the activity behind a dialog. isSimulator ORs three independent checks: the device model
 * string, the manufacturer name, and whether any installed home-screen activity comes from a
 * package whose name contains a fixed substring. exitSimulatorIfNeeded needs both isSimulator to
 * say yes and simulatorAllowed to say no before it shows the dialog on the UI thread.
 */
package com.obdero.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class EnvUtil {
	public static final String EVENT_SIMULATOR = "ON_SIMULATOR";
	
	/**
	 * Reads the MobclickAgent online config parameter "ALLOW_SIMULATOR". Only the exact string
	 * "FALSE" forbids emulators; null, "", "false" or any other value counts as allowed.
	 */
	public static boolean simulatorAllowed(Context context) {		
		String allowSimulator = null;
		allowSimulator = MobclickAgent.getConfigParams(context, "ALLOW_SIMULATOR");
		Log.d("EnvUtil", "umeng ALLOW_SIMULATOR=" + allowSimulator);		
		
		if ((allowSimulator == null) ||
			!allowSimulator.contentEquals("FALSE")) {
			return true;
		} else {
			return false;
		}	
	}
	
	public static boolean isSimulator(Context context) {	
		boolean isSimulator = false;
		// A model name containing "sdk" anywhere sets the flag.
		if ((Build.MODEL.contains("sdk")) || 
			(Build.MODEL.contains("google_sdk"))) {				 
			isSimulator = true;
		}
		
		String manufacturer = Build.MANUFACTURER;
		Log.d("EnvUtil", "MANUFACTURER=" + manufacturer);
		// Both sides are lowercased, so case does not matter, but the whole manufacturer string
		// must be equal, not merely contain the name.
		String blueStackLowerCase = "BlueStack".toLowerCase();
		String manufacturerLowerCase = manufacturer.toLowerCase();
		if (manufacturerLowerCase.contentEquals(blueStackLowerCase)) {
			isSimulator = true;
		}
		
		if (hasBlueStacksHome(context)) {			
			isSimulator = true;
		}

		Log.d("EnvUtil", "is Emulator=" + isSimulator);
		return isSimulator;		
	}
	
	/**
	 * Queries every activity that handles MAIN with category HOME, meaning the installed
	 * launchers. It logs each one and keeps looping after a match, so the result is true if any
	 * launcher package contains the substring.
	 */
	private static boolean hasBlueStacksHome(Context context) {
		PackageManager localPackageManager = context.getPackageManager();
        Intent localIntent = new Intent("android.intent.action.MAIN", null);
        localIntent.addCategory("android.intent.category.HOME");
        List
        <ResolveInfo> localList = localPackageManager.queryIntentActivities(localIntent, 0);
        
        boolean hasBlueHome = false;
        for (ResolveInfo info : localList) {
            Log.d("EnvUtil", "HomeInfo:" + info.activityInfo.packageName + " " + info.activityInfo.name);
            if (info.activityInfo.packageName.contains("bluestacks")) {            	 
           	 	Log.d("EnvUtil", "Has blue home");
           	 	hasBlueHome = true; 
            }
        }
        
        return hasBlueHome;
	}
	
	public static void exitSimulatorIfNeeded(final Activity activity) {	
		
		if (EnvUtil.isSimulator(activity) &&
			!EnvUtil.simulatorAllowed(activity)) {
			Log.d("EnvUtil", "simulator not allowed, exit app");			
			// The dialog is posted to the UI thread so callers may run this from any thread.
			// Because it is not cancelable, the back key cannot dismiss it; only the button closes
			// it, and that finishes the activity.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					
					Dialog alertDialog = new AlertDialog.Builder(activity)
					.setMessage("不允许在模拟器运行")
					.setCancelable(false)
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {	            
						@Override
						public void onClick(DialogInterface dialog, int which) {		
							activity.finish();
						}
					}).create();		            

					alertDialog.show();			
				}
			});
		}
	}
}
