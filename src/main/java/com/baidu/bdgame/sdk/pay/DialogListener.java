package com.baidu.bdgame.sdk.pay;

/**
 * Receives the password on confirm, or the user asking for the forgotten password.
 */
public interface DialogListener {
    void onConfirm(String content);

    void onForgotPassword();
}
