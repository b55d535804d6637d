/*
 * Callback that is handed a BindCardResult describing a card bind.
 */
package com.baidu.bdgame.sdk.pay;

public interface BindCardListener {

    void onBindCard(BindCardResult result);
}
