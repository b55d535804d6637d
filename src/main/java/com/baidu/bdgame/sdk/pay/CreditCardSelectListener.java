/*
 * Callback told either which card was chosen or that selection was cancelled.
 */
package com.baidu.bdgame.sdk.pay;

public interface CreditCardSelectListener {
    void onSelect(CreditCardInfo card);

    void onCancel();
}
