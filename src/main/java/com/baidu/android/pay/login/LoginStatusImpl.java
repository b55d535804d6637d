package com.baidu.android.pay.login;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.bdgame.sdk.pay.AccountManager;
import com.baidu.bdgame.sdk.pay.UserAccount;

/** The wallet's signed-in user: the platform SDK's current user, by its Baidu OAuth access token. */
public class LoginStatusImpl implements LoginStatus {

    public LoginStatusImpl(Context context) {
    }

    @Override
    public boolean isLogin() {
        return !TextUtils.isEmpty(getLoginToken());
    }

    @Override
    public String getLoginToken() {
        UserAccount user = AccountManager.getInstance().getSession();
        return user == null ? null : user.getBaiduOAuthAccessToken();
    }
}
