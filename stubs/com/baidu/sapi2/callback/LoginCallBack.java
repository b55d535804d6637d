/*
 * Stand-in for Baidu passport's sapi2 SDK: the callback a passport login reports to.
 */
package com.baidu.sapi2.callback;

import android.app.Activity;

import com.baidu.sapi2.SapiCallBack;

public abstract class LoginCallBack implements SapiCallBack {

    protected final Activity activity;

    public LoginCallBack(Activity activity) {
        this.activity = activity;
    }
}
