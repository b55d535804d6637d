/*
 * Callback carrying a game-card pay option, amount, card number and card password.
 */
package com.baidu.bdgame.sdk.pay;

public interface OnPayListener {
    void onPay(PayOption<GameCardConfig> option, long amount, String cardNo, String cardPwd);
}
