/*
 * Click handler that clears all WebView cookies, which drops any stored web session, and then
 * reports cancellation to the client.
 */
package com.baidu.android.pay.ui;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

class LoginOrRegClickListener implements View.OnClickListener {

    final BaseActivity activity;

    LoginOrRegClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The sync manager must exist before getInstance is called on it below.
        CookieSyncManager.createInstance(activity.getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();

        activity.callBackClientCancel();
    }

}
