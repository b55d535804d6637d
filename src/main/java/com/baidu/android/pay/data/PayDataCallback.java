/*
 * Told when an asynchronous data load has finished.
 */
package com.baidu.android.pay.data;

public interface PayDataCallback {
    void onComplete();
}
