package com.baidu.tiebasdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A picture-preparing service the compose screen stops when it closes; nothing in the SDK starts it.
 */
public class TiebaPrepareImageService extends Service {

	private static TiebaPrepareImageService running = null;

	@Override
	public void onCreate() {
		super.onCreate();
		running = this;
	}

	@Override
	public void onDestroy() {
		running = null;
		super.onDestroy();
	}

	public static void StopService() {
		if (running != null) {
			running.stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
