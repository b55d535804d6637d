/*
 * Callback that, when loading completes, passes the saved DirectPayContentResponse to
 * WelcomeActivity.setUserInfoData. A false return means the flow cannot go on, so the payment is
 * cancelled back to the client.
 */
package com.baidu.android.pay.ui;

import com.baidu.android.pay.data.PayDataCallback;
import com.baidu.android.pay.model.DirectPayContentResponse;

class UserInfoCallback implements PayDataCallback {

    final WelcomeActivity activity;

    private final DirectPayContentResponse response;

    UserInfoCallback(WelcomeActivity activity, DirectPayContentResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onComplete() {
        boolean isContinue = activity.setUserInfoData(response);
        if (!isContinue) {
            activity.callBackClientCancel();
        }
    }
}
