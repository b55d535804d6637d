/*
 * Callback with no arguments, signalling that some operation has finished.
 */
package com.baidu.bdgame.sdk.pay;

public interface CompletionListener {

    void onComplete();
}
