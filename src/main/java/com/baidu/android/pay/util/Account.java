package com.baidu.android.pay.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * The wallet's session: the user's passport token (type 0 BDUSS, 1 access_token) handed in by the
 * caller of BaiduPay.doPay, and the wallet ("bfb") token the wallet server returns.
 */
public final class Account {
    private static Account instance;

    private int tokenType = -1;
    private String tokenValue;
    private String bfbToken;

    private Account() {
    }

    public static synchronized Account getInstance(Context context) {
        if (instance == null) {
            instance = new Account();
        }
        return instance;
    }

    /** The session, with the given token taken in when none is held yet. */
    public static synchronized Account getInstance(Context context, String token) {
        Account account = getInstance(context);
        if (TextUtils.isEmpty(account.tokenValue) && !TextUtils.isEmpty(token)) {
            account.sync(token);
        }
        return account;
    }

    public void setToken(int type, String value) {
        tokenType = type;
        tokenValue = value;
    }

    /** Takes in the passport token again, keeping its type (access_token when none was set). */
    public void sync(String token) {
        if (tokenType != 0 && tokenType != 1) {
            tokenType = 1;
        }
        tokenValue = token;
    }

    public int getTokenType() {
        return tokenType;
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public String getBfbToken() {
        return bfbToken;
    }

    public void setBfbToken(String token) {
        bfbToken = token;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(tokenValue);
    }

    public void logout() {
        tokenValue = null;
        bfbToken = null;
    }
}
