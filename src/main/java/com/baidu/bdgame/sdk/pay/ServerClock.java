/*
 * Keeps a clock aligned with server time: syncTime records a server timestamp together with the
 * elapsed realtime at that moment. currentTime adds the elapsed time since then, and uses device
 * time until a sync happens. For example, synced to 1000000 with 5000 ms elapsed gives 1005000.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.SystemClock;

public class ServerClock {

	private static long serverTime = 0;
	private static long baseElapsedTime;

	private ServerClock() {
	}

	public synchronized static void syncTime(long time) {
		serverTime = time;
		baseElapsedTime = SystemClock.elapsedRealtime();
	}

	public synchronized static long currentTime() {
		return (serverTime == 0) ? System.currentTimeMillis() :
				(SystemClock.elapsedRealtime() - baseElapsedTime + serverTime);
	}
}
