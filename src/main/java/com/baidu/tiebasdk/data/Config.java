package com.baidu.tiebasdk.data;

import android.app.ActivityManager;
import android.content.Context;

/**
 * SDK settings: the forum server's base address, version, origin and image limits.
 */
public class Config {

	/**
	 * Base address of the forum server, ending with "/": the system property "tieba.server" when set, else a
	 * placeholder until setServerAddress points it elsewhere.
	 */
	public static String SERVER_ADDRESS = System.getProperty("tieba.server", "http://tieba.sdk.invalid/");

	private static String version = "";
	private static String from = null;
	private static boolean debug = false;
	private static int bigImageWidth = 480;
	private static int bigImageMaxUsedMemory = 4 * 1024 * 1024;
	private static int friendPhotoSize = 80;
	private static int imgChunkUploadEnable = 1;

	/** The one setting of the server host: the app, the tests and the start command point it here. */
	public static void setServerAddress(String address) {
		SERVER_ADDRESS = address.endsWith("/") ? address : address + "/";
	}

	public static int getImgChunkUploadEnable() {
		return imgChunkUploadEnable;
	}

	public static String getVersion() {
		return version;
	}

	public static void setVersion(String v) {
		version = v;
	}

	public static void setDebugSwitch(boolean on) {
		debug = on;
	}

	public static boolean isDebug() {
		return debug;
	}

	/** The widest big image: the screen's width. */
	public static void initBigImageWidth(Context context) {
		bigImageWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getBigImageWidth() {
		return bigImageWidth;
	}

	/** An eighth of the app's memory class goes to big images. */
	public static void initBigImageMaxUsedMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			bigImageMaxUsedMemory = am.getMemoryClass() * 1024 * 1024 / 8;
		}
	}

	public static int getBigImageMaxUsedMemory() {
		return bigImageMaxUsedMemory;
	}

	/** Portraits are 80 px on dense screens and 60 px otherwise. */
	public static void initFriendPhotoConfig(Context context) {
		friendPhotoSize = context.getResources().getDisplayMetrics().density > 1.5f ? 80 : 60;
	}

	public static String getFrom() {
		return from;
	}

	public static void setFrom(String f) {
		from = f;
	}
}
