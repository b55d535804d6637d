/*
 * Interprets result codes of the SMS-verified pay request on PwdPaySmsActivity, dismissing dialog
 * 1 first for every code. Success hands off to queryPayResult. Errors show a toast or close the
 * screen, then record ONE_KEY_PAY_ACCEPT_FAIL.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;

@SuppressLint("HandlerLeak")
final class SmsPayHandler extends ActivityHandler {

    final PwdPaySmsActivity activity;

    SmsPayHandler(PwdPaySmsActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 关闭对话框
        GlobalUtil.safeDismissDialog(activity, 1);
        String tipMsg = "";
        if (msg.obj instanceof String) {
            tipMsg = (String) msg.obj;
        }

        switch (msg.what) {
            // Returning here skips the failure statistic recorded after the switch.
            case -57344:
                activity.queryPayResult(msg);
                return;
            // 短信验证码错误
            case -57352:
                // The server text is stored in mDialogMsg and toasted as-is, even if empty.
                activity.mDialogMsg = tipMsg;
                activity.toast(activity.mDialogMsg);
                break;
            case -57362:
                // This code closes the SMS screen with RESULT_OK and an empty Intent for the
                // activity that started it for result.
                Intent intent = new Intent();
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
            case -57350:
                activity.mDialogMsg = tipMsg;
                activity.toast(activity.mDialogMsg);
                break;
            case -57345:
                // An empty message falls back to the generic pay-failure string.
                activity.mDialogMsg = TextUtils.isEmpty(tipMsg) ? activity.getString(ResourceUtil
                        .getStringId(activity, "ebpay_pay_fail")) : tipMsg;
                activity.toast(activity.mDialogMsg);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
        // Recorded for every code except success, with arg2 as text.
        PayStatisticsUtil.onEvent(activity, StatServiceEvent.ONE_KEY_PAY_ACCEPT_FAIL,
                msg.arg2 + "");

    }
}
