/*
 * Holds the mutable app ID and key, both null until assigned, and a fixed log tag.
 */
package com.baidu.bdgame.sdk.pay;

public final class SdkConstants {

    private SdkConstants() {
    }
    
    public static String appId = null;
    public static String appKey = null;
    
    public static final String TAG = "BDGameSDK";
}
