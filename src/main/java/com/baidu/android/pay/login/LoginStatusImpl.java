package com.baidu.android.pay.login;

import android.content.Context;

import com.baidu.android.pay.util.Account;

/** The user signed in for the wallet: the token the caller of BaiduPay.doPay handed in. */
public class LoginStatusImpl implements LoginStatus {
    private final Context context;

    public LoginStatusImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isLogin() {
        return Account.getInstance(context).isLogin();
    }

    @Override
    public String getLoginToken() {
        return Account.getInstance(context).getTokenValue();
    }
}
