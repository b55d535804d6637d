/*
 * Handles payment request results for AbstractPayActivity, and every reply first ends SMS sending.
 * Success (-57344) goes to queryPayResult and returns early. Every other outcome shows an error,
 * records a bind-pay failure statistic with msg.arg2 as its label, and closes dialog 1.
 */
package com.baidu.android.pay.ui;

import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;
import com.baidu.android.pay.resource.ResourceUtil;

/**
 * 处理支付请求的结果
 */
final class DopayHandler extends ActivityHandler {

    /**
     * Same object as the inherited activity field, kept typed as AbstractPayActivity to reach
     * pay-specific members.
     */
    final AbstractPayActivity activity2;

    DopayHandler(AbstractPayActivity activity) {
        super(activity);
        this.activity2 = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String errMsg = "";
        if (msg.obj instanceof String) {
            errMsg = (String) msg.obj;
        }
        activity2.endSmsSend();
        switch (msg.what) {
        case -57344:
            activity2.queryPayResult(msg);
            return;
        case -57352:
            activity2.verifySmsError(errMsg);
            break;
        case -57350:
            activity2.passError(errMsg);
            break;
        case -57348:
            activity2.mDialogMsg = activity2.getString(ResourceUtil.getStringId(activity2,
                    "ebpay_resolve_error"));
            GlobalUtil.safeShowDialog(activity2, 3, "");
            break;
        case -57345:
            activity2.mDialogMsg = TextUtils.isEmpty(errMsg) ? activity2
                    .getString(ResourceUtil.getStringId(activity2, "ebpay_pay_fail")) : errMsg;
            GlobalUtil.safeShowDialog(activity2, 3, "");
            break;
        default:
            super.handleMessage(msg);
        }
        // Runs for all failure codes, including the ones passed to super.handleMessage; arg2
        // becomes text through string concatenation.
        PayStatisticsUtil.onEvent(activity2, StatServiceEvent.BIND_PAY_ACCEPT_FAIL, "" + msg.arg2);
        GlobalUtil.safeDismissDialog(activity2, 1);
    }

}
