/*
 * Delivers a payment outcome to the callback stored by BaiduPay.doPay, using the
 * "statecode={N};order_no=...;notify=..." string built here. It then broadcasts the exit action
 * within the app's package and finishes the activity.
 */
package com.baidu.android.pay;

import android.app.Activity;
import android.content.Intent;

import com.baidu.android.pay.model.PayStateContent;

/** Hands the payment's end to the caller's PayCallBack, then closes the wallet screens. */
public final class PayResultSender {
    private PayResultSender() {
    }

    /** "statecode={N};order_no=...;notify=..." */
    public static String createResult(int stateCode, PayStateContent content) {
        // A null content or null field becomes empty, so createResult(0, null) gives
        // "statecode={0};order_no=;notify=".
        String orderNo = content != null && content.order_no != null ? content.order_no : "";
        String notify = content != null && content.notify != null ? content.notify : "";
        return "statecode={" + stateCode + "};order_no=" + orderNo + ";notify=" + notify;
    }

    public static void sendResult(Activity activity, int stateCode, String result) {
        PayCallBack callBack = BaiduPay.getInstance().getPayBack();
        // Cleared before the callback runs, so a repeat call, even one made from inside the
        // callback, finds no callback.
        BaiduPay.getInstance().clearPayBack();
        if (callBack != null) {
            callBack.onPayResult(stateCode, result);
        }
        if (activity != null) {
            // setPackage keeps the exit broadcast inside this app.
            activity.sendBroadcast(new Intent(Constants.ACTION_EXIT).setPackage(activity.getPackageName()));
            activity.finish();
        }
    }
}
