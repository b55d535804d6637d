/*
 * Callback receiving a dialog's submitted string, or notice of cancellation.
 */
package com.baidu.bdgame.sdk.pay;

public interface DialogSubmitListener {

    void onSubmit(String content);

    void onCancel();
}
