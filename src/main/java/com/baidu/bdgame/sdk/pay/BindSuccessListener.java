/*
 * Callback that receives a BindCardResult together with a password string.
 */
package com.baidu.bdgame.sdk.pay;

public interface BindSuccessListener {

    void onBindSuccess(BindCardResult result, String password);

}
