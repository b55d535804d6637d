/*
 * Lets a call pass only when more than 500 ms have gone by since the previous call, and every
 * call, passing or not, restarts that window.
 */
package com.baidu.bdgame.sdk.pay;

public class ActionThrottle {
	/** 记录的时间戳 */
	private static long lastCallTime = 0;

	/** 距记录的时间超过500毫秒时记录当前时间并返回true；否则记录当前时间并返回false */
	public static boolean isThrottlePassed() {
		long curTime = System.currentTimeMillis();
		if (Math.abs(curTime - lastCallTime) > 500) {
			lastCallTime = curTime;
			return true;
		} else {
			lastCallTime = curTime;
			return false;
		}

	}
}
