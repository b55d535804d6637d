/*
 * Passes each broadcast it receives straight to NetWorkCore.onApnChanged, reading neither the
 * context nor the intent.
 */
package com.baidu.tiebasdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.tiebasdk.util.NetWorkCore;

/**
 * Tells NetWorkCore when the connection changes.
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NetWorkCore.onApnChanged();
	}
}
