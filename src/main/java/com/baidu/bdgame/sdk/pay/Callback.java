/*
 * Generic result listener that receives a numeric result code, a message and a typed payload.
 */
package com.baidu.bdgame.sdk.pay;

public interface Callback<T> {

    void onResult(int resultCode, String msg, T data);
}
