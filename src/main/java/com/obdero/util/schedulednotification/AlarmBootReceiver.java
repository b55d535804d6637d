/*
 * Carries the single scheduled reminder across a reboot, using the absolute due time in seconds
 * that AlarmMgr keeps in preferences. On shutdown, a future time is saved again and a past one
 * clears the shown notification. On boot, a stored time above 0 is rescheduled with the stored
 * message.
 */
package com.obdero.util.schedulednotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmBootReceiver extends BroadcastReceiver {
	private static final String TAG = "AlarmBootReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		long alarmTime = AlarmMgr.getAlarmTime(context);
		long curTime = System.currentTimeMillis() / 1000;
		
		if (intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN")) {
			//如果关机前有设置通知, 关机时，则保存通知时间
			if (alarmTime - curTime > 0) {
				//保存通知时间
				AlarmMgr.saveAlarmTime(alarmTime, context);
			}
			else {
				//通知已经发出，则清除
				AlarmMgr.clearNotification(context);
			}
			
		} else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			//如果有设置通知,开机时，恢复闹钟 
			if (AlarmMgr.getAlarmTime(context) > 0) {
				// Example: saved 1000, now 940 gives 60 s; an already passed time gives a negative
				// delay that addNotification raises to 1 s.
				AlarmMgr.addNotification(alarmTime - curTime, AlarmMgr.getAlarmMsg(context), context);
			}
		}
	}
}
