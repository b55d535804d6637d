/*
 * Runs when the AlarmMgr alarm fires. It shows the stored message, then zeroes the time and
 * empties the message so the boot receiver will not schedule it again. An empty message, as left
 * by delNotification, shows nothing.
 */
package com.obdero.util.schedulednotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String msg = AlarmMgr.getAlarmMsg(context);
		if (msg.length() > 0) {
			AlarmMgr.showNotification(msg, context);
			AlarmMgr.saveAlarmTime(0, context);
			AlarmMgr.saveAlarmMsg("", context);
		}
	}
}
