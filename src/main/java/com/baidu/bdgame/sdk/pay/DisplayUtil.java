package com.baidu.bdgame.sdk.pay;

import android.app.Activity;

/**
 * Width of the SDK's dialog-like screens: the screen's shorter side, so a screen is as wide in
 * landscape as in portrait.
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    public static int getContentWidth(Activity activity) {
        return Math.min(DeviceInfo.getWindowWidth(activity), DeviceInfo.getWindowHeight(activity));
    }
}
