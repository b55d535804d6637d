/*
 * Sets and cancels a one-shot alarm that starts BDPlatformService with the tick action, and checks
 * whether this app owns the top task. Scheduling and cancelling both build the same explicit
 * intent with request code 0. As a result, they get matching PendingIntents, and the alarm manager
 * can cancel what was set.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.baidu.platformsdk.BDPlatformService;

/**
 * The alarm for the tick service
 */
public class TickAlarm {
	
	public static final String TICK_ACTION = "com.baidu.platformsdk.BDPlatformService.tick";
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms, or 30 minutes, which fits in int arithmetic before widening.
	 */
	private static final long TICK_INTERVAL_MS = 30 * 60 * 1000;
	
	private TickAlarm() {}

	public static void startTick(Context context) {
		cancelTickAlarm(context);
	}

	public static void stopTick(Context context) {
		scheduleTick(context);
	}

	private static void cancelTickAlarm(Context context) {
		PendingIntent pending = PendingIntent.getService(context, 0,
				createTickIntent(context),
				PendingIntent.FLAG_CANCEL_CURRENT);

		// Cancels the PendingIntent itself as well as any alarm registered with it.
		pending.cancel();
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
	}
	
	private static Intent createTickIntent(Context context) {
		Intent intent = new Intent();
		intent.setAction(TICK_ACTION);
		intent.setClass(context, BDPlatformService.class);
		return intent;
	}

	public static void scheduleTick(Context context) {
		// register alarm
		PendingIntent tickPending = PendingIntent.getService(context, 0,
				createTickIntent(context),
				PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME counts from boot and does not wake a sleeping device. The alarm fires
		// once, about 30 minutes from now.
		long startTime = SystemClock.elapsedRealtime() + TICK_INTERVAL_MS;
		alarmManager.set(AlarmManager.ELAPSED_REALTIME, startTime,
				tickPending);
	}
	
	public static boolean isAppForeground(Context context){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Throws if the returned task list is empty.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		return context.getPackageName().equals(currentPackageName);
	}
}
