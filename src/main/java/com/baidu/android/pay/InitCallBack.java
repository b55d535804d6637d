/*
 * Reports init's outcome; BaiduPay.init always reports true.
 */
package com.baidu.android.pay;

public interface InitCallBack {
    void onComplete(boolean isSuccess);
}
