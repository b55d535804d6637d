package com.baidu.android.pay.login;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.bdgame.sdk.pay.PlatformSdk2;
import com.baidu.platformsdk.BDPlatformUser;

/** The wallet's signed-in user: the platform SDK's current user, by its Baidu OAuth access token. */
public class LoginStatusImpl implements LoginStatus {
    private final Context context;

    public LoginStatusImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isLogin() {
        return !TextUtils.isEmpty(getLoginToken());
    }

    @Override
    public String getLoginToken() {
        BDPlatformUser user = PlatformSdk2.getInstance().getCurrentUser(context);
        return user == null ? null : user.getBaiduOAuthAccessToken();
    }
}
