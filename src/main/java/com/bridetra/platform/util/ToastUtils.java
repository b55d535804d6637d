/*
 * Shows messages through one shared Toast, created with the first call's context and duration and
 * reused afterwards with only its text changed. A repeat of the last message shows again only
 * after more than 2000 ms; a different message always shows.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 屏蔽短时间内相同的内容重复弹出
 */
public class ToastUtils {
	protected static Toast toast = null;
	private static String lastMessage;
	private static long lastShowTime = 0;
	private static long currentTime = 0;
	
	public static void showToast(Context context,String msg,int time) {
		if (toast == null) {
			toast = Toast.makeText(context, msg, time);
			toast.show();
			lastShowTime = System.currentTimeMillis();
		} else {
			currentTime = System.currentTimeMillis();
			// lastMessage is set only in the branch below, so the first call's message is not
			// remembered and its first repeat shows at once.
			if (msg.equals(lastMessage)) {
				if (currentTime - lastShowTime > 2000) { //大于一次短时间的显示时间，则再显示一次这段文字
					toast.show();
				}
			} else { //显示的内容和上次不一样
				lastMessage = msg;
				toast.setText(lastMessage);
				toast.show();
			}
		}
		// This runs after suppressed calls too, so repeats arriving less than 2000 ms apart keep
		// the message hidden.
		lastShowTime = currentTime;
	}
	
	public static void showLongToast(Context context,String msg){
		showToast(context, msg, Toast.LENGTH_LONG);
	}
	
	public static void showShortToast(Context context,String msg){
		showToast(context, msg, Toast.LENGTH_SHORT);
	}
}
