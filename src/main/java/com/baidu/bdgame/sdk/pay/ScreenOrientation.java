/*
 * Applies ApiConstants.orientation to an activity when it is landscape, portrait or sensor; any
 * other value falls back to ApiConstants.defaultOrientation.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class ScreenOrientation {
	
	private ScreenOrientation(){
		
	}

	public static void applyOrientation(Activity activity) {
		switch (ApiConstants.orientation) {
		case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
		case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
			activity.setRequestedOrientation(ApiConstants.orientation);
			break;
		default:
			activity.setRequestedOrientation(ApiConstants.defaultOrientation);
			break;
		}
	}
}
