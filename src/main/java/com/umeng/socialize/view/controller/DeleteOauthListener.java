/*
 * Handles the server's answer to removing one item's authorization. While the request runs the
 * controller is held in SYNC. On status 200 the item loses its authorization, binding, account id
 * and account, and then the controller returns to STABLE. The optional ASYNCListener is called
 * after each state change: it hears the start, then SUCCESS or FAIL.
 */
package com.umeng.socialize.view.controller;

import com.umeng.socialize.bean.OauthItem;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socom.net.CallbackWrapper;

/** Once the server drops the authorization, clears the item's account, syncing meanwhile. */
class DeleteOauthListener implements SocializeClientListener {
    final UserCenterController controller;
    private final UserCenterController.ASYNCListener listener;
    private final OauthItem oauth;

    DeleteOauthListener(UserCenterController controller, UserCenterController.ASYNCListener listener, OauthItem oauth) {
        this.controller = controller;
        this.listener = listener;
        this.oauth = oauth;
    }

    @Override
    public void onStart() {
        controller.setState(UserCenterController.SyncState.SYNC);
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onComplete(int status, SocializeEntity entity) {
        // Any status other than 200 leaves the item as it was but still ends the sync, so a
        // refused removal reports FAIL and keeps the old account.
        if (status == 200) {
            oauth.mOauth = false;
            oauth.mBind = false;
            oauth.mUsid = null;
            oauth.mAccount = null;
        }
        controller.setState(UserCenterController.SyncState.STABLE);
        if (listener != null) {
            listener.onComplete(status == 200 ? CallbackWrapper.Result.SUCCESS : CallbackWrapper.Result.FAIL);
        }
    }
}
