/*
 * Drives the resend countdown of the get-code button on the SMS screen.
 */
package com.baidu.android.pay.ui;

import android.os.CountDownTimer;

import com.baidu.android.pay.resource.ResourceUtil;

class SmsCountDownTimer extends CountDownTimer {

    final PwdPaySmsActivity activity;

    SmsCountDownTimer(PwdPaySmsActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Each tick disables the button and shows whole seconds left, truncated: 59500 ms shows
        // 59.
        activity.smsCodeButton.setEnabled(false);
        activity.smsCodeButton.setText(String.format(ResourceUtil.getString(activity, "ebpay_resend"),
            (int)(millisUntilFinished / 1000)));
    }

    @Override
    public void onFinish() {
        // When the countdown ends the button label is reset and the button is clickable and
        // enabled again.
        activity.smsCodeButton.setText(ResourceUtil.getString(activity, "ebpay_get_sms_code"));
        activity.smsCodeButton.setClickable(true);
        activity.smsCodeButton.setEnabled(true);
    }
}
