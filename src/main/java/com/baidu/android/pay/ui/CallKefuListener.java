/*
 * Opens the phone dialer with the customer service number taken from a string resource, after
 * closing dialog 17.
 */
package com.baidu.android.pay.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;

/** Dials customer service, the number after the first 16 characters of its tip, and closes dialog 17. */
class CallKefuListener implements View.OnClickListener {

    final BaseActivity activity;

    CallKefuListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtil.safeDismissDialog(activity, 17);
        String tip = ResourceUtil.getString(activity, "ebpay_operation_tip_baidu_service_phonenum");
        // Drops the first 16 characters, then everything but digits and hyphens; a 20-character
        // tip ending in "1234" dials 1234. A tip of 16 characters or fewer, including a missing
        // string's "", dials an empty number.
        String number = tip.length() > 16 ? tip.substring(16).replaceAll("[^0-9-]", "") : "";
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}
