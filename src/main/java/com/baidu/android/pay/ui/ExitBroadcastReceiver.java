/*
 * Receiver that finishes its activity on the com.baidu.android.pay.EXIT broadcast, but only when
 * the activity's mBelongPaySdk flag is set; other activities stay open.
 */
package com.baidu.android.pay.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ExitBroadcastReceiver extends BroadcastReceiver {

    final BaseActivity activity;

    ExitBroadcastReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.baidu.android.pay.EXIT".equals(intent.getAction()) && activity.mBelongPaySdk) {
            activity.finish();
        }
    }

}
