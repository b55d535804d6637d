/*
 * Reports an order's status as one of four constants: zero for success, negative otherwise.
 */
package com.baidu.bdgame.sdk.pay;

public interface PayStatusListener {

    int STATUS_SUCCESS = 0;
    int STATUS_FAILED = -1;
    int STATUS_CANCELED = -2;
    int STATUS_UNKNOWN = -3;

    void onStatus(String orderSerial, int status);
}
