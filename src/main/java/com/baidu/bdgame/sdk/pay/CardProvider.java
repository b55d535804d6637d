/*
 * Removes a given card; passed to CreditManageDialog as its remove listener.
 */
package com.baidu.bdgame.sdk.pay;

public interface CardProvider {

    void removeCard(CreditCardInfo card);
}
