/*
 * Relays login broadcasts to registered callbacks. The receiver is registered on the application
 * context when the first callback is added, and release unregisters it and drops every callback;
 * removing callbacks one by one never unregisters it. Each broadcast with the login action passes
 * its result code and description to every callback, with null data.
 */
package com.baidu.platformsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.bdgame.sdk.pay.Callback;

import java.util.ArrayList;
import java.util.List;

public class LoginWatcher extends BroadcastReceiver {

	private Context context;
	private List<Callback<Void>> callbacks = null;

	public LoginWatcher(Context c) {
		// Registration and unregistration both use the application context, whichever component
		// created the watcher.
		this.context = c.getApplicationContext();
	}

	public void addCallback(Callback<Void> callback) {
		if (callbacks == null) {
			callbacks = new ArrayList<Callback<Void>>(1);
			IntentFilter f = new IntentFilter("com.baidu.platformsdk.intent.login");
			context.registerReceiver(this, f);
		}
		callbacks.add(callback);
	}

	public void removeCallback(Callback<Void> callback) {
		if (callbacks != null) {
			callbacks.remove(callback);
		}
	}

	public void release() {
		if (callbacks != null) {
			callbacks.clear();
			callbacks = null;
			context.unregisterReceiver(this);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.baidu.platformsdk.intent.login".equals(intent.getAction()) && callbacks != null && callbacks.size() > 0) {
			// A broadcast without result_code reports -1001. A callback that throws is logged, and
			// the remaining callbacks still run.
			int resultCode = intent.getIntExtra("result_code", -1001);
			String resultDesc = intent.getStringExtra("result_desc");
			for (int i = 0; i < callbacks.size(); i++) {
				Callback<Void> callback = callbacks.get(i);
				try {
					callback.onResult(resultCode, resultDesc, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
