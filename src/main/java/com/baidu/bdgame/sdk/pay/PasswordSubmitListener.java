package com.baidu.bdgame.sdk.pay;

/**
 * Told when the pay-password page submits again (its retry).
 */
public interface PasswordSubmitListener {

    void onSubmit();
}
