package com.baidu.tiebasdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * A service that does its work once per start on a background thread, then stops.
 */
abstract class BackgroundService extends Service {

	final Handler mainHandler = new Handler(Looper.getMainLooper());

	abstract void work();

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					work();
				} finally {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							stopSelf(startId);
						}
					});
				}
			}
		}, getClass().getSimpleName());
		t.setDaemon(true);
		t.start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
