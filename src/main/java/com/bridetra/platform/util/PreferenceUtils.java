/*
 * Keeps one named SharedPreferences file behind a lazily created singleton; each put method
 * commits at once and returns whether the write succeeded, and each get method returns a fixed
 * default for an absent key.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

	private static PreferenceUtils instance = null;

	private final SharedPreferences prefs;
	private final int mode = Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE;
	
	private PreferenceUtils( Context ctx,String prefName) {
		this.prefs = ctx.getSharedPreferences(prefName, mode);
	}

	/**
	 * The first call fixes the context and file used, and the context passed on any later call is
	 * ignored.
	 */
	public static PreferenceUtils getInstance(Context ctx) {
		if (instance == null) {
			instance = new PreferenceUtils(ctx,"com_dk_shared_preferences");
		}
		return instance;
	}

	public boolean putString(String key ,String value){
		SharedPreferences.Editor editor =prefs.edit();
		editor.putString(key, value);
		// commit writes to storage before it returns, so the boolean tells the caller whether this
		// value was stored.
		return editor.commit();
	}
	
	public String getString(String key){
		// An absent key reads as an empty string, just as getLong gives 0 and getBoolean gives
		// false.
		return prefs.getString(key, "");
	}
	
	public boolean putInt(String key ,int value){
		SharedPreferences.Editor editor =prefs.edit();
		editor.putInt(key, value);
		return editor.commit();
	}
	
	public boolean putBoolean(String key ,boolean value){
		SharedPreferences.Editor editor =prefs.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}
	
	public boolean putLong(String key ,long value){
		SharedPreferences.Editor editor =prefs.edit();
		editor.putLong(key, value);
		return editor.commit();
	}
	
	public long getLong(String key){
		return prefs.getLong(key, 0);
	}
	
	public boolean getBoolean(String key){
		return prefs.getBoolean(key, false);
	}
}
