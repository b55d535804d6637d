/*
 * Lazily created singleton that reports a call as a rapid repeat when it comes within 1000 ms of
 * the last call it let through.
 */
package com.bridetra.platform.util;

/**
 * 防止重复点击
 */

public class ActionThrottle {
	private long lastTime;
	private boolean skipNext = false;
	
	private static ActionThrottle instance = null;
	
	private ActionThrottle() {
	}
	
	public static ActionThrottle getInstance() {
		if (instance == null) {
			instance = new ActionThrottle();
		}
		return instance;
	}
	
	public synchronized boolean isRapidRepeat() {
		if (skipNext) {
			skipNext = false;
			return false;
		}
		
		long currentTime = System.currentTimeMillis();
		// A call 300 ms after the last accepted one returns true and leaves lastTime unchanged. A
		// zero or negative gap counts as accepted.
		if (0 < (currentTime - lastTime) && (currentTime - lastTime) < 1000) {
			return true;
		}
		
		lastTime = currentTime;
		return false;
	}
}
