/*
 * Callback carrying bind result, password, pay id and amount for a payment.
 */
package com.baidu.bdgame.sdk.pay;

public interface PayRequestListener {

    void onPayRequest(BindCardResult result, String password, int payId, long amount);

}
