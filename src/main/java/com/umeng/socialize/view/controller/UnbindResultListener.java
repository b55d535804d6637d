/*
 * Passes the start and the result of an unbinding on to the caller's ASYNCListener unchanged, and
 * does nothing when that listener is null. It changes neither the controller's state nor the item
 * it holds.
 */
package com.umeng.socialize.view.controller;

import com.umeng.socialize.bean.OauthItem;
import com.umeng.socom.net.CallbackWrapper;

/** An unbinding done: the caller hears the result. */
class UnbindResultListener implements UserCenterController.ASYNCListener {
    final UserCenterController controller;
    private final UserCenterController.ASYNCListener listener;
    private final OauthItem oauth;

    UnbindResultListener(UserCenterController controller, UserCenterController.ASYNCListener listener, OauthItem oauth) {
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

    /**
     * The Result is forwarded exactly as given, so SUCCESS or FAIL is decided by whoever reports
     * the unbinding.
     */
    @Override
    public void onComplete(CallbackWrapper.Result result) {
        if (listener != null) {
            listener.onComplete(result);
        }
    }
}
