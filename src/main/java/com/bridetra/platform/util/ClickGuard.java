/*
 * Static guard that reports a call as rapid when it comes within 500 ms of the last call it let
 * through, shared by all callers.
 */
package com.bridetra.platform.util;

/**
 * 防止重复点击
 */
public class ClickGuard {
    private static long lastCallTime;
    /**
     * 500ms之内，不允许操作
     */
    public static boolean isRapidCall() {
        long currentTime = System.currentTimeMillis();
        if (0 < (currentTime - lastCallTime) && (currentTime - lastCallTime) < 500) {
            return true;
        }

        lastCallTime = currentTime;
        return false;
    }
}
