/*
 * Callback that receives a new amount as a long when it changes.
 */
package com.baidu.bdgame.sdk.pay;

public interface AmountChangeListener {

    void onAmountChanged(long amount);
}
