package com.tendcloud.tenddata.game;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/**
 * What the game-info event reports of the device, as numbers: the installed apps and the running processes (each a
 * CRC32 of its name, no names leave the device) and the memory in use (total and available bytes).
 */
public final class DeviceStatsCollector {

	public static Long[][] collectStats(Context context) {
		List<Long> apps = new ArrayList<Long>();
		List<Long> running = new ArrayList<Long>();
		Long[] usage = new Long[0];
		try {
			for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
				apps.add(crc(info.packageName));
			}
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			if (processes != null) {
				for (ActivityManager.RunningAppProcessInfo process : processes) {
					running.add(crc(process.processName));
				}
			}
			ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(memory);
			usage = new Long[] {memory.totalMem, memory.availMem};
		} catch (Exception e) {
			DebugLogger.logTagged("DeviceStatsCollector", e.getMessage());
		}
		return new Long[][] {apps.toArray(new Long[0]), usage, running.toArray(new Long[0])};
	}

	private static long crc(String name) {
		CRC32 crc32 = new CRC32();
		crc32.update(String.valueOf(name).getBytes());
		return crc32.getValue();
	}

	private DeviceStatsCollector() {
	}
}
