/*
 * Runs on each answer to the pay-state query and decides whether the payment succeeds, fails or
 * keeps waiting, reading the activity's shared timeoutMillis and countDownTimer. paying is cleared
 * on every answer. Failures cancel the timer through stop before the activity reports them.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pay.model.FastPayResponse;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;

/**
 * The answers of the card pay query (PayCountDownTimer asks every 3 s): state 1 paid opens the
 * success screen, 2 failed the failure screen; still pending when the time is up, dialog 22 says
 * the payment was accepted.
 */
@SuppressLint("HandlerLeak")
final class FastPayResultHandler extends ActivityHandler {

    final BasePayActivity activity;

    FastPayResultHandler(BasePayActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.paying = false;
        if (msg.what == -57344) {
            FastPayResponse response = (FastPayResponse) msg.getData().getSerializable("extra_pay_result");
            // A missing response or content counts as state 0 and is handled like a still-pending
            // state.
            int state = response != null && response.content != null ? response.content.pay_state : 0;
            if (state == 1) {
                activity.mPayContent.notify = response.content.notify;
                activity.onPayQuerySuccess();
            } else if (state == 2) {
                stop();
                String text = TextUtils.isEmpty(response.msg) ? ResourceUtil.getString(activity, "ebpay_pay_fail")
                        : response.msg;
                activity.onPayQueryFailure(text, String.valueOf(state));
            } else if (activity.timeoutMillis == 0) {
                // The progress dialog 1 is closed before dialog 22 opens, so the two do not stack.
                GlobalUtil.safeDismissDialog(activity, 1);
                GlobalUtil.safeShowDialog(activity, 22, "");
            }
        } else if (activity.timeoutMillis == 0 || msg.what != -57346) {
            stop();
            // The text is msg.obj when it is a non-empty string, else the default pay-fail string;
            // the code reported with it is msg.arg2.
            String text = msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj) ? (String) msg.obj
                    : ResourceUtil.getString(activity, "ebpay_pay_fail");
            activity.onPayQueryFailure(text, String.valueOf(msg.arg2));
        }
    }

    private void stop() {
        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
        }
    }
}
