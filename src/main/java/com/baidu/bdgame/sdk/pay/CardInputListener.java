/*
 * Callback that receives the four card entry strings that submitCard forwards.
 */
package com.baidu.bdgame.sdk.pay;

public interface CardInputListener {
    void onCardInput(String cardNo, String validThru, String cvv2, String mobilePhone);
}
