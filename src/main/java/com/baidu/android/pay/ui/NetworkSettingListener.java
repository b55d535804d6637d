/*
 * Click handler for the no-network dialog 11 that closes it and opens the system settings screen
 * for a result.
 */
package com.baidu.android.pay.ui;

import android.content.Intent;
import android.view.View;

import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;

class NetworkSettingListener implements View.OnClickListener {

    final BaseActivity activity;

    NetworkSettingListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 11);
        // Any failure to start settings, such as no activity handling the action, is logged and
        // swallowed, so the dialog stays closed.
        try {
            Intent i = new Intent(android.provider.Settings.ACTION_SETTINGS);
            activity.startActivityForResult(i, 0);
        } catch (Exception e) {
            LogUtil.e("commonsdk", "onPrepareDialog. DIALOG_NO_NETWORK. onClick", e);
        }
    }

}
