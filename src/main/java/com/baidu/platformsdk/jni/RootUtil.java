/*
 * Loads a native library when the class initializes and declares one native root check; a load
 * failure is only printed.
 */
package com.baidu.platformsdk.jni;

/**
 * Native 工具类
 */
public final class RootUtil {
	
	static {
		try {
			System.loadLibrary("by-sdk-root-jni");
			
		} catch(Throwable e) {
			
			e.printStackTrace();
		}
	}
	
	public static native boolean nativeIsRoot();
}
