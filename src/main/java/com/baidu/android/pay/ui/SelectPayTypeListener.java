package com.baidu.android.pay.ui;

import android.content.Intent;
import android.view.View;

import com.baidu.android.pay.Constants;

/**
 * The result screen's "pay again" after a failure: the bind screens close (the BACK broadcast)
 * and the screen that paid shows again.
 */
class SelectPayTypeListener implements View.OnClickListener {

    final PayResultActivity activity;

    SelectPayTypeListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendBroadcast(new Intent(Constants.ACTION_BACK).setPackage(activity.getPackageName()));
        activity.finish();
    }
}
