package com.umeng.socialize.view.controller;

import com.umeng.socialize.bean.OauthItem;
import com.umeng.socom.net.CallbackWrapper;

/** A binding done: as an unbinding, and the accounts are fetched again so the item gets its account. */
class BindResultListener extends UnbindResultListener {

    BindResultListener(UserCenterController controller, UserCenterController.ASYNCListener listener, OauthItem oauth) {
        super(controller, listener, oauth);
    }

    @Override
    public void onComplete(CallbackWrapper.Result result) {
        if (result == CallbackWrapper.Result.SUCCESS) {
            controller.fetchUserInfo(null);
        }
        super.onComplete(result);
    }
}
