/*
 * Handles the direct pay reply for WelcomeActivity. A login error code triggers one retry after
 * resyncing the account, with mPayingFlag as the retry marker. If the user is not logged in or a
 * retry already ran, it opens the login screen instead. Success hands the result Bundle to
 * handlePayResult, and any other code ends the payment with a toast and a cancel to the client.
 */
package com.baidu.android.pay.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pay.login.LoginStatus;
import com.baidu.android.pay.login.LoginStatusImpl;
import com.baidu.android.pay.request.PayRequester;
import com.baidu.android.pay.util.Account;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;
import com.baidu.android.pay.resource.ResourceUtil;

class WelcomeHandler extends ActivityHandler {

    final WelcomeActivity activity3;

    WelcomeHandler(WelcomeActivity activity) {
        super(activity);
        this.activity3 = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case -57347:
        case 100035:
        case 100036: {
            // 已登录且尚未重试时，同步账号后重新请求；否则进入登录页
            LoginStatus uinfo = new LoginStatusImpl(activity3);
            // Example: a first -57347 while logged in, with mPayingFlag false, takes the else
            // branch and sets the flag. A second login error then starts LoginActivity with
            // request code 101.
            if (!uinfo.isLogin() || activity3.mPayingFlag) {
                PayStatisticsUtil.onEvent(activity3, StatServiceEvent.LOGIN_START);
                Intent intent = new Intent(activity3, LoginActivity.class);
                activity3.startActivityForResult(intent, 101);
            } else {
                Account user = Account.getInstance(activity3, uinfo.getLoginToken());
                user.logout();
                user.sync(uinfo.getLoginToken());
                PayRequester request = new PayRequester(activity3);
                // A fresh WelcomeHandler receives the retried request's reply, so that reply comes
                // back through this same method.
                request.requestDirectPay(activity3.mPayinfo.mParams, activity3.mPayinfo.getPayFrom(),
                        new WelcomeHandler(activity3));
                activity3.mPayingFlag = true;
            }
            return;
        }
        case -57346:
            activity3.toast(ResourceUtil.getString(activity3, "ebpay_no_network"));
            activity3.callBackClientCancel();
            return;
        case -57344:
            PayStatisticsUtil.onEvent(activity3, StatServiceEvent.CREATE_ORDER, activity3.mSpNo);
            activity3.handlePayResult(msg.getData());
            return;
        default:
            break;
        }
        // Reached only by codes not handled above; a missing or non-String payload falls back to
        // the user info error text.
        String errorMsg = "";
        if ((null != msg.obj) && (msg.obj instanceof String)) {
            errorMsg = (String) msg.obj;
        }
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = ResourceUtil.getString(activity3, "ebpay_get_userinfo_error");
        }
        activity3.toast(errorMsg);
        activity3.callBackClientCancel();
    }

}
