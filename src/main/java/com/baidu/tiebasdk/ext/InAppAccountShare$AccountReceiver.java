/*
 * Receives account broadcasts but ignores every intent, so registering it has no effect beyond
 * being invoked.
 */
package com.baidu.tiebasdk.ext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
* @ClassName: InAppAccountShare$AccountReceiver
* @Description: 帐号广播接收器，默认不做任何处理
 */
public class InAppAccountShare$AccountReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {}
}
