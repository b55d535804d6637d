/*
 * Updates the SMS verification screen after a request for an SMS code. Success hides the tip view,
 * fills it with the masked phone number, and reads channel number and SMS pattern from the
 * response. Failure shows a reason, stops SmsCountDownTimer and restores the get-code button for
 * another attempt.
 */
package com.baidu.android.pay.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baidu.android.pay.model.CheckCardInfoResponse;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.LogUtil;

import java.io.Serializable;

class SmsCodeHandler extends Handler {

    final PwdPaySmsActivity activity;

    SmsCodeHandler(PwdPaySmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == -57344) {
            activity.tipView.setVisibility(View.GONE);
            // Only numbers longer than seven characters are masked, so substring(7) is always
            // valid.
            if (null != activity.bondCard.mobile && activity.bondCard.mobile.length() > 7) {
                // 手机号中间四位打码
                String mobileNo = activity.bondCard.mobile.substring(0, 3) + "****"
                        + activity.bondCard.mobile.substring(7);

                activity.tipView.setText(String.format(ResourceUtil.getString(activity, "ebpay_valid_code_sent"),
                        mobileNo));
            } else
                activity.tipView.setText(String.format(ResourceUtil.getString(activity, "ebpay_sms_sent"), ""));
            Bundle data = msg.getData();
            if (data != null) {
                // The code response arrives as a Serializable under extra_pay_result; anything
                // else leaves channelNo and the pattern unchanged.
                Serializable ser = data.getSerializable("extra_pay_result");
                if (ser != null && ser instanceof CheckCardInfoResponse) {
                    CheckCardInfoResponse response = (CheckCardInfoResponse) ser;
                    // A response without content returns early, keeping the previous channelNo and
                    // SMS pattern.
                    if (response.content == null)
                        return;
                    activity.channelNo = response.content.channel_no;
                    activity.setSmsPattern(response.content.sms_pattern);
                }
            }
        } else {
            LogUtil.d("getSmsCode. handleMessage. code = " + msg.arg2 + ", msg = "
                    + (String) msg.obj);
            String tip;
            // -57346 always shows the no-network text regardless of the server message.
            if (msg.what == -57346) {
                tip = activity.getString(ResourceUtil.getStringId(activity, "ebpay_no_network"));
                LogUtil.d("tip:" + tip);
            } else if (TextUtils.isEmpty((String) msg.obj) || msg.arg2 < -1) {
                tip = activity.getString(ResourceUtil.getStringId(activity, "ebpay_send_fail"));
            } else {
                tip = (String) msg.obj;
            }
            activity.tipView.setText(tip);
            activity.tipView.setVisibility(View.VISIBLE);
            // The timer is stopped so its ticks cannot overwrite the restored button label or
            // disable it again.
            if (activity.countDownTimer != null) {
                activity.countDownTimer.cancel();
            }
            activity.smsCodeButton.setClickable(true);
            activity.smsCodeButton.setEnabled(true);
            activity.smsCodeButton.setText(ResourceUtil.getStringId(activity, "ebpay_get_sms_code"));
        }
    }

}
