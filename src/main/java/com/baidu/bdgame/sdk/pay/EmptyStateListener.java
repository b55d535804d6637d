/*
 * Callback told whether something has become empty or non-empty.
 */
package com.baidu.bdgame.sdk.pay;

public interface EmptyStateListener {

    void onStateChanged(boolean isEmpty);
}
