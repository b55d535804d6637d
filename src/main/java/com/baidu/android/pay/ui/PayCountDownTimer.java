/*
 * Countdown that asks the server for a payment's result on each tick and writes the remaining time
 * into the activity's timeoutMillis. The activity's paying flag gates the queries: a query is sent
 * only while paying is false, and sending sets it to true, so ticks that arrive while it is true
 * only log. The query task is created on first use and reused.
 */
package com.baidu.android.pay.ui;

import android.os.CountDownTimer;

import com.baidu.android.pay.request.PayQueryTask;
import com.baidu.android.pay.util.LogUtil;

class PayCountDownTimer extends CountDownTimer {

    final BasePayActivity activity;

    /**
     * Order and trade numbers sent with every query.
     */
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
        ((BasePayActivity) activity).timeoutMillis = m;
        if (((BasePayActivity) activity).paying) {
            LogUtil.logd("######. onTick. query return = " + System.currentTimeMillis());
        } else {
            ((BasePayActivity) activity).paying = true;
            if (((BasePayActivity) activity).payApi == null) {
                ((BasePayActivity) activity).payApi = new PayQueryTask(activity);
            }
            LogUtil.logd("######. onTick. query = " + System.currentTimeMillis()
                    + " , remain millis = " + m);
            ((BasePayActivity) activity).payApi.query(orderNo, tradeNo, ((BasePayActivity) activity).fastPayHandler);
        }
    }

    @Override
    public void onFinish() {
        ((BasePayActivity) activity).timeoutMillis = 0;
        if (((BasePayActivity) activity).paying) {
            LogUtil.logd("######. onFinish. query return = " + System.currentTimeMillis());
        } else {
            ((BasePayActivity) activity).paying = true;
            ((BasePayActivity) activity).payApi.query(orderNo, tradeNo, ((BasePayActivity) activity).fastPayHandler);
            LogUtil.logd("######. onTick. query = " + System.currentTimeMillis());
        }
    }

}
