package com.baidu.tiebasdk;

/**
 * Counts this start among the SDK's uses and notes when counting began.
 */
final class UseTimeTaskStarter extends Thread {

	private final SdkManager manager;

	UseTimeTaskStarter(SdkManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (SdkManager.getApp().getSharedPreferences("settings", 0).getLong("tdatabasecreatetime", 0L) == 0L) {
			SdkManager.saveTDatabaseCreateTime();
		}
		SdkManager.setAppUseTimes(SdkManager.getAppUseTimes() + 1);
	}
}
