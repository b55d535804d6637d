package com.bridetra.platform.util;

public class Constants {

	/** Turned on by DebugConfig.enableDebugFromFile when /sdcard/logcontroller.json exists. */
	public static boolean DEBUG = false;
}
