package com.bridetra.game;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's visit statistics, kept per app key on the device: how many times the game came to the
 * front, and how long it stayed there in all.
 */
public class DKGameSDK {

	static final String PREFS = "dk_game_sdk";

	private DKGameSDK() {
	}

	public static void onResume(Context context, String appKey) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		prefs.edit().putInt(appKey + ".visits", prefs.getInt(appKey + ".visits", 0) + 1)
				.putLong(appKey + ".resumed", System.currentTimeMillis()).commit();
	}

	/** Adds the time since the last resume to the app's total; a pause without a resume adds nothing. */
	public static void onPause(Context context, String appKey) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		long resumed = prefs.getLong(appKey + ".resumed", 0L);
		if (resumed == 0L) {
			return;
		}
		long total = prefs.getLong(appKey + ".time", 0L) + Math.max(0L, System.currentTimeMillis() - resumed);
		prefs.edit().putLong(appKey + ".time", total).remove(appKey + ".resumed").commit();
	}
}
