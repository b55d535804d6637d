/*
 * Polls a payment's status on a countdown. Each tick stores the remaining time on the
 * BasePayActivity. Unless a query is still outstanding, it also sets the activity's shared paying
 * flag and sends a PayQueryTask query for the order and trade numbers, with the reply going to the
 * activity's fastPayHandler. This class only sets the flag, so ticks are skipped until something
 * else clears it.
 */
package com.baidu.android.pay.ui;

import android.os.CountDownTimer;

import com.baidu.android.pay.request.PayQueryTask;
import com.baidu.android.pay.util.LogUtil;

class PayCountDownTimer extends CountDownTimer {

    final BasePayActivity activity;

    private final String orderNo;
    private final String tradeNo;

    PayCountDownTimer(BasePayActivity activity, long millisInFuture, long countDownInterval,
            String orderNo, String tradeNo) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;

        this.orderNo = orderNo;
        this.tradeNo = tradeNo;
    }

    @Override
    public void onTick(long m) {
        // The remaining time is published to the activity before deciding whether to query.
        activity.timeoutMillis = m;
        if (activity.paying) {
            LogUtil.logd("######. onTick. query return = " + System.currentTimeMillis());
        } else {
            activity.paying = true;
            // The query task is created on the first tick that queries and reused by every later
            // query.
            if (activity.payApi == null) {
                activity.payApi = new PayQueryTask(activity);
            }
            LogUtil.logd("######. onTick. query = " + System.currentTimeMillis()
                    + " , remain millis = " + m);
            activity.payApi.query(orderNo, tradeNo, activity.fastPayHandler);
        }
    }

    @Override
    public void onFinish() {
        // Zero remaining time marks the countdown as used up; one last query is sent if none is
        // outstanding.
        activity.timeoutMillis = 0;
        if (activity.paying) {
            LogUtil.logd("######. onFinish. query return = " + System.currentTimeMillis());
        } else {
            activity.paying = true;
            activity.payApi.query(orderNo, tradeNo, activity.fastPayHandler);
            LogUtil.logd("######. onTick. query = " + System.currentTimeMillis());
        }
    }

}
