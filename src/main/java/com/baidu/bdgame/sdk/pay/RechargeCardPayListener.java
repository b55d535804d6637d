/*
 * Callback carrying a recharge-card pay option, amount, card number and password.
 */
package com.baidu.bdgame.sdk.pay;

public interface RechargeCardPayListener {

    void onPay(PayOption<RechargeCardConfig> option, long amount, String cardNo, String cardPwd);
}
