package com.baidu.bdgame.sdk.pay;

/**
 * Receives the code typed on the pay-password page, or a request for a new one.
 */
public interface VerifyCodeListener {

    void onVerifyCode(String verifyCode);

    void onRequestVerifyCode();
}
