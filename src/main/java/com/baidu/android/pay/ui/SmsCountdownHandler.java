/*
 * Handles SMS verification code sending for AbstractPayActivity and drives the resend countdown on
 * the button text. A send success stores the server's SMS flag and code pattern into mBindInfo,
 * while a send failure ends sending and shows a toast. Message 1024 is a one-second tick that
 * lowers smsCountdown and posts itself again until the count reaches zero. At zero it restores the
 * label and calls sendSmsEnd.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pay.model.CheckCardInfoResponse;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;
import com.baidu.android.pay.resource.ResourceUtil;

/**
 * 短信验证码的发送结果及倒数计时
 */
@SuppressLint("HandlerLeak")
final class SmsCountdownHandler extends ActivityHandler {

    final AbstractPayActivity activity4;

    SmsCountdownHandler(AbstractPayActivity activity) {
        super(activity);
        this.activity4 = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case -57344: {
            // The response is read from the Bundle under extra_pay_result. A missing response or
            // content leaves mBindInfo untouched, but the success statistic is still recorded.
            CheckCardInfoResponse ccr = (CheckCardInfoResponse) msg.getData()
                    .getSerializable("extra_pay_result");
            if (ccr != null && ccr.content != null) {
                LogUtil.logd("ccr.content.send_sms_by_bfb=" + ccr.content.send_sms_by_bfb);
                activity4.mBindInfo.setmNeedSms(ccr.content.send_sms_by_bfb);
                activity4.mBindInfo.setRegEx(ccr.content.sms_pattern);
            }
            PayStatisticsUtil.onEvent(activity4, StatServiceEvent.VERIFY_SMS_SUCCESS, "");
            break;
        }
        case -57351: {
            activity4.endSmsSend();
            PayStatisticsUtil.onEvent(activity4, StatServiceEvent.VERFY_SMS_FAIL, "");
            String toast = activity4.getString(ResourceUtil.getStringId(activity4, "ebpay_send_fail"));
            // The server text replaces the default failure text only when it is non-empty and arg2
            // is at least -1; for example, an arg2 of -2 keeps the default text.
            if (!TextUtils.isEmpty((String) msg.obj) && msg.arg2 >= -1) {
                toast = (String) msg.obj;
            }
            activity4.showToast(toast);
            break;
        }
        case 1024: {
            // Example: with smsCountdown at 60, this tick shows 59 in the resend label and
            // schedules the next tick one second later. The tick that brings it to 0 stops the
            // loop.
            activity4.smsCountdown -= 1;
            if (activity4.smsCountdown > 0) {
                activity4.changeSmsText(activity4.getResources().getString(
                        ResourceUtil.getStringId(activity4, "ebpay_resend_lable"), activity4.smsCountdown));
                activity4.smsHandler.sendEmptyMessageDelayed(
                        1024, 1000);
            } else {
                activity4.smsCountdown = 0;
                activity4.changeSmsText(ResourceUtil.getString(activity4, "ebpay_get_sms_code"));
                activity4.smsHandler.removeMessages(
                        1024, null);
                activity4.sendSmsEnd(false, true);
            }
            break;
        }
        default: {
            activity4.endSmsSend();
            super.handleMessage(msg);
            break;
        }
        }
    }
}
