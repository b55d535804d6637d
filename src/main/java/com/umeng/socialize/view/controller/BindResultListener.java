package com.umeng.socialize.view.controller;

import com.umeng.socialize.bean.OauthItem;
import com.umeng.socom.net.CallbackWrapper;

/** A binding done: the caller hears the result, and the accounts are fetched again so the item gets its account. */
class BindResultListener implements UserCenterController.ASYNCListener {
    final UserCenterController controller;
    private final UserCenterController.ASYNCListener listener;
    private final OauthItem oauth;

    BindResultListener(UserCenterController controller, UserCenterController.ASYNCListener listener, OauthItem oauth) {
        this.controller = controller;
        this.listener = listener;
        this.oauth = oauth;
    }

    @Override
    public void onStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onComplete(CallbackWrapper.Result result) {
        if (result == CallbackWrapper.Result.SUCCESS) {
            controller.fetchUserInfo(null);
        }
        if (listener != null) {
            listener.onComplete(result);
        }
    }
}
