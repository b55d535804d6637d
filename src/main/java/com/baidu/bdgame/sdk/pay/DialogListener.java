package com.baidu.bdgame.sdk.pay;

/**
 * Receives dialog text on confirm, or a cancel event.
 */
public interface DialogListener {
    void onConfirm(String content);

    void onCancel();
}
