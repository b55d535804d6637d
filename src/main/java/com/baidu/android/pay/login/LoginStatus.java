/*
 * Whether a user is signed in, and that user's login token.
 */
package com.baidu.android.pay.login;

public interface LoginStatus {
    boolean isLogin();

    String getLoginToken();
}
