/*
 * Holds the wallet's single entry point. init keeps the merchant number from the params' "sp"
 * entry and reports success at once. doPay stores the caller's callback, sets the account token,
 * parses the order query string into a PayInfo for PayDataManager, and opens WelcomeActivity.
 * PayResultSender later reads the stored callback and clears it. init has to run before doPay for
 * the merchant number to reach orders that have no sp_no.
 */
package com.baidu.android.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.PayInfo;
import com.baidu.android.pay.ui.WelcomeActivity;
import com.baidu.android.pay.util.Account;
import com.baidu.android.pay.util.PreferencesManager;

import java.util.Map;

/**
 * The wallet's entry: init once with the merchant, then doPay with an order. The order is a query
 * string ("sp_no=..&order_no=..&total_amount=<fen>&goods_name=..[&pay_from=..]"), sent to the
 * wallet server as it is; the params carry the passport token (userType 0 BDUSS, 1 access_token;
 * tokenValue).
 */
public final class BaiduPay {
    private static final BaiduPay instance = new BaiduPay();

    /**
     * Set by each doPay and cleared by PayResultSender.sendResult, so a second sendResult finds
     * null here.
     */
    private PayCallBack payBack;
    /**
     * The fallback merchant number for orders whose query string has no sp_no.
     */
    private String spNo;

    private BaiduPay() {
    }

    public static BaiduPay getInstance() {
        return instance;
    }

    public void init(Context context, Map<String, String> params, InitCallBack callBack) {
        // A null params map leaves no merchant number. The callback hears true without any check
        // being made.
        spNo = params != null ? params.get("sp") : null;
        if (callBack != null) {
            callBack.onComplete(true);
        }
    }

    /** Configuration.ORIENTATION_LANDSCAPE or _PORTRAIT, for every wallet screen. */
    public void setOrientation(Context context, int orientation) {
        // Landscape is stored as 2. Portrait, undefined and any other value are stored as 1.
        int value = orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
        PreferencesManager.getPreferencesManager(context).putInt("orientation", value);
    }

    public void doPay(Context context, String orderInfo, PayCallBack callBack, Map<String, String> params) {
        payBack = callBack;
        if (params != null) {
            String type = params.get("userType");
            // A missing or empty userType defaults to 1 (access_token). A non-numeric one makes
            // parseInt throw NumberFormatException before any screen opens.
            Account.getInstance(context).setToken(TextUtils.isEmpty(type) ? 1 : Integer.parseInt(type),
                    params.get("tokenValue"));
        }
        // The parsed order is stored before the activity starts.
        PayDataManager.getInstance().setPayInfo(parseOrder(orderInfo));
        Intent intent = new Intent(context, WelcomeActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public PayCallBack getPayBack() {
        return payBack;
    }

    void clearPayBack() {
        payBack = null;
    }

    /**
     * Keeps the raw string in mParams and starts from the init merchant number. For example,
     * "sp_no=9&total_amount=100&x" sets mSpNO "9" and mPrice "100" and skips "x", which has no
     * '='. Unknown names are ignored, and a later duplicate overwrites an earlier one.
     */
    private PayInfo parseOrder(String orderInfo) {
        PayInfo info = new PayInfo();
        info.mParams = orderInfo;
        info.mSpNO = spNo;
        if (orderInfo == null) {
            return info;
        }
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String name = pair.substring(0, eq);
            String value = decode(pair.substring(eq + 1));
            if ("sp_no".equals(name)) {
                info.mSpNO = value;
            } else if ("order_no".equals(name)) {
                info.mOrderNo = value;
            } else if ("total_amount".equals(name)) {
                info.mPrice = value;
            } else if ("goods_name".equals(name)) {
                info.mGoodName = value;
            } else if ("mobile".equals(name)) {
                info.mPhone = value;
            } else if ("pay_from".equals(name)) {
                info.payFrom = value;
            }
        }
        return info;
    }

    private static String decode(String value) {
        // Form decoding turns '+' into a space before percent-decoding, so "a+b%2B" becomes "a
        // b+".
        return android.net.Uri.decode(value.replace('+', ' '));
    }
}
