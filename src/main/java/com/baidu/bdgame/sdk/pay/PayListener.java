/*
 * Callback that OtherAmountPayCenterController notifies with each selected or typed amount.
 */
package com.baidu.bdgame.sdk.pay;

public interface PayListener {

    void onAmountSelected(long amount);
}
