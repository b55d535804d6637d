/*
 * Callback receiving an integer status and the order serial it applies to.
 */
package com.baidu.bdgame.sdk.pay;

public interface PayResultListener {

    void onResult(int status, String orderSerial);
}
