/*
 * Keeps the SDK's saved state in one private preferences file. The init-time pair opens the file
 * from the context it is given, while every other accessor uses the handle cached by init, so init
 * must run first or those calls throw NullPointerException. Each setter uses commit, which writes
 * synchronously, so the value is on disk when the call returns.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's saved state: when it first started and last sent device stats, and the session's times and id. */
public final class PreferenceStore {
	private static final String PREFS_NAME = "TDGA_prefs";
	/** Session start time while no session has been started yet (SessionManager starts one on seeing it). */
	private static final long NO_SESSION = 868L;

	/**
	 * Set only by init and null until then.
	 */
	private static SharedPreferences prefs;

	public static void init(Context context) {
		// Taking the application context means the cached handle keeps no reference to an activity
		// passed in.
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns 0 when no first start has been recorded on this device.
	 */
	public static long getInitTime(Context context) {
		return prefs(context).getLong("initTime", 0L);
	}

	public static void setInitTime(Context context, long time) {
		prefs(context).edit().putLong("initTime", time).commit();
	}

	public static long getLastStatsTime() {
		return prefs.getLong("lastStatsTime", 0L);
	}

	public static void setLastStatsTime(long time) {
		prefs.edit().putLong("lastStatsTime", time).commit();
	}

	/**
	 * Returns NO_SESSION until a start time has been saved, which is how a missing session is told
	 * apart from a real start time.
	 */
	public static long getSessionStartTime() {
		return prefs.getLong("sessionStartTime", NO_SESSION);
	}

	public static void setSessionStartTime(long time) {
		prefs.edit().putLong("sessionStartTime", time).commit();
	}

	/**
	 * Returns 0 when no pause has been saved.
	 */
	public static long getSessionPauseTime() {
		return prefs.getLong("sessionPauseTime", 0L);
	}

	public static void setSessionPauseTime(long time) {
		prefs.edit().putLong("sessionPauseTime", time).commit();
	}

	public static String getSessionId() {
		return prefs.getString("sessionId", null);
	}

	public static void setSessionId(String sessionId) {
		prefs.edit().putString("sessionId", sessionId).commit();
	}

	/**
	 * Returns 0 when no active time has been saved.
	 */
	public static long getLastActiveTime() {
		return prefs.getLong("lastActiveTime", 0L);
	}

	public static void setLastActiveTime(long time) {
		prefs.edit().putLong("lastActiveTime", time).commit();
	}

	public static void setLastExitTime(long time) {
		prefs.edit().putLong("lastExitTime", time).commit();
	}

	private PreferenceStore() {
	}
}
