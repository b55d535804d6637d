/*
 * Contract for showing a text message within a given Android Context.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

public interface MessageShower {

    void showMessage(Context context, String msg);
}
