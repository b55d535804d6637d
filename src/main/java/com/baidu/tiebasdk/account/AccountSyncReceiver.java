package com.baidu.tiebasdk.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.tiebasdk.SdkManager;
import com.baidu.tiebasdk.data.AccountData;
import com.baidu.tiebasdk.util.DatabaseService;

/**
 * Receives TiebaSDK.syncLogin and syncLogout: the host app's signed-in user becomes the SDK's current
 * account (stored as the active one), or the SDK has none.
 */
public class AccountSyncReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.baidu.tiebasdk.broadcast.syncLoginFromAS".equals(intent.getAction())) {
			AccountData data = new AccountData();
			data.setAccount(intent.getStringExtra("user_name"));
			data.setBDUSS(intent.getStringExtra("user_bduss"));
			data.setPtoken(intent.getStringExtra("user_ptoken"));
			data.setID(intent.getStringExtra("user_id"));
			DatabaseService.saveAccount(data);
			SdkManager.setCurrentAccount(data);
		} else if ("com.baidu.tiebasdk.broadcast.syncLogoutFromAS".equals(intent.getAction())) {
			SdkManager.setCurrentAccount(null);
		}
	}
}
