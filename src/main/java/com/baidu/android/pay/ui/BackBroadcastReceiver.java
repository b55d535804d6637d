/*
 * Receiver that finishes its BasePayActivity when a broadcast with the action
 * com.baidu.android.pay.BACK arrives; intents with any other action are ignored.
 */
package com.baidu.android.pay.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BackBroadcastReceiver extends BroadcastReceiver {

    final BasePayActivity activity;

    BackBroadcastReceiver(BasePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.baidu.android.pay.BACK".equals(intent.getAction())) {
            // 收到返回广播后，关闭自己
            activity.finish();
        }
    }

}
