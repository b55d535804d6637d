/*
 * Schedules a one-shot broadcast to AlarmReceiver after a delay given in seconds and stores the
 * target wall-clock time (in seconds) and the message in private shared preferences so they can be
 * read back later. showNotification posts the status-bar notice that opens Sword, and
 * delNotification cancels the alarm, resets both stored values and removes the notice. The alarm
 * uses fixed request code 1234 and the notice uses id 112233, so a repeated call replaces the
 * earlier one instead of adding another.
 */
package com.obdero.util.schedulednotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.obdero.sword.template.Sword;
import com.obdero.swordfun.version91.R;

public class AlarmMgr {
	private static final String TAG = "AlarmMgr";
	private static int notificationId = 112233;
	
	public static void addNotification(long diffSecond, String msg, Context context) {  
		// Delays below one second become one second, so 0 or -5 both fire after 1 s.
		if (diffSecond < 1) {
			diffSecond = 1;
		}
		
	    AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  

	    // Elapsed time counts from boot and ignores clock changes; for example, diffSecond 60 adds
	    // 60000 ms. ELAPSED_REALTIME does not wake the device, so delivery can wait until it next
	    // wakes.
	    long alaramTime = SystemClock.elapsedRealtime() + diffSecond*1000;		
	    alarmMgr.set(AlarmManager.ELAPSED_REALTIME, alaramTime, getAlarmReceiverIntent(context));  
	    
		//保存通知时间, 记录当前时间之后的时间	    
	    alaramTime = System.currentTimeMillis()/1000 + diffSecond;
	    // Stored in seconds since the epoch, unlike the scheduled value, which is milliseconds
	    // since boot.
	    saveAlarmTime(alaramTime, context);
	    savePref(PREF_ALARM_MSG, msg, context);
    }   

	public static void delNotification(Context context) {	
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
		// Cancelling matches the PendingIntent rebuilt here, so only the alarm set by
		// addNotification is removed.
		alarmMgr.cancel(getAlarmReceiverIntent(context));
		saveAlarmTime(0, context);
		saveAlarmMsg("", context);
		clearNotification(context);
	}
	
	/**
	 * Scheduling and cancelling both need an equal PendingIntent, so the same component and
	 * request code must be used each time.
	 */
	private static PendingIntent getAlarmReceiverIntent(Context context) {
		Intent intent = new Intent(context, AlarmReceiver.class);		
		int requestCode = 1234;
		PendingIntent pendIntent = PendingIntent.getBroadcast(
				context, 
				requestCode, 
				intent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		return pendIntent;
	}
	
	/**
	 * 保存通知时间
	 */
	public static void saveAlarmTime(long time, Context context) {
		savePref(PREF_ALARM_TIME, String.valueOf(time), context);
	}
	
	/**
	 * 获取通知时间
	 */
	public static long getAlarmTime(Context context) {
		String timeStr = getPref(PREF_ALARM_TIME, context);		
		// A missing key comes back as "" and maps to 0, the same value delNotification stores; a
		// non-numeric string would make parseLong throw.
		return (timeStr != null && timeStr.length() != 0)? Long.parseLong(timeStr) : 0;
	}
	
	/**
	 * 保存通知消息
	 */
	public static void saveAlarmMsg(String msg, Context context) {
		savePref(PREF_ALARM_MSG, msg, context);
	}
	/**
	 * 获取通知消息
	 */
	public static String getAlarmMsg(Context context) {
		return getPref(PREF_ALARM_MSG, context);
	}
	
	/**
	 * 显示通知
	 */
	public static void showNotification(String msg, Context context) {  
	    NotificationManager notiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  

	    Notification notification = new Notification(R.drawable.icon, msg, System.currentTimeMillis());
	    notification.flags |= Notification.FLAG_AUTO_CANCEL;
	    notification.defaults = Notification.DEFAULT_SOUND;
	    
	    Intent intent = new Intent(context, Sword.class);
	    // NEW_TASK lets a non-activity context such as a receiver start Sword; CLEAR_TOP closes
	    // activities above an existing Sword.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	    		| Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    
	    PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);	    
	    notification.setLatestEventInfo(context, context.getString(com.obdero.platform.R.string.app_name), msg, contentIntent);	    
	    notiMgr.notify(notificationId, notification);  
	}
	
	/**
	 * 清除通知
	 */
	public static void clearNotification(Context context) {
	    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    manager.cancel(notificationId); 
	}
	
	private static String PREF_ALARM_TIME = "pref_time";
	private static String PREF_ALARM_MSG = "pref_msg";	
	
	private static void savePref(String key, String value, Context context) {
		// Both helpers use the same file, and commit writes synchronously.
		SharedPreferences share = context.getSharedPreferences("PREF_ALARM_TAG", Context.MODE_PRIVATE);
        share.edit().putString(key, value).commit();
	}	
	private static String getPref(String key, Context context) {
		SharedPreferences share = context.getSharedPreferences("PREF_ALARM_TAG", Context.MODE_PRIVATE);
        String value = share.getString(key, "");
        return value;
	}
}
