/*
 * Logging entry points whose bodies are empty, so every call to them produces no output.
 */
package com.baidu.bdgame.sdk.pay;

public class Logger {

	public static final String LOG_TAG = "BaiduPlatformSDK";

	public static void logDebug(String key, String message) {
	}

	public static void logClassDebug(Class<?> klass, String message) {
	}

	public static void logInfo(String klass, String message) {
	}

}
