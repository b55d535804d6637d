/*
 * Handles a platform authorization for one item. onStart puts the controller in SYNC. onComplete
 * reads the "uid" entry from the platform's Bundle and passes it to authorized when it is
 * non-empty. finish then returns the controller to STABLE and reports SUCCESS or FAIL to the
 * optional ASYNCListener. onError skips straight to finish with a failure. Subclasses override
 * authorized to apply the id elsewhere, as LoginDialogListener does across all accounts.
 */
package com.umeng.socialize.view.controller;

import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.bean.OauthItem;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socom.net.CallbackWrapper;

/** Marks the item authorized with the account id the platform gave, syncing meanwhile. */
class OauthVerifyListener implements UMAuthListener {
    final UserCenterController controller;
    private final UserCenterController.ASYNCListener listener;
    private final OauthItem oauth;

    OauthVerifyListener(UserCenterController controller, UserCenterController.ASYNCListener listener, OauthItem oauth) {
        this.controller = controller;
        this.listener = listener;
        this.oauth = oauth;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        controller.setState(UserCenterController.SyncState.SYNC);
    }

    @Override
    public void onComplete(Bundle value, SHARE_MEDIA platform) {
        // A null Bundle, a missing "uid" entry and an empty id all count as failure, because
        // TextUtils.isEmpty is true for both null and empty text.
        String usid = value == null ? null : value.getString("uid");
        boolean ok = !TextUtils.isEmpty(usid);
        if (ok) {
            authorized(usid, platform);
        }
        finish(ok);
    }

    @Override
    public void onError(SocializeException error, SHARE_MEDIA platform) {
        finish(false);
    }

    /** The platform gave this account id. */
    void authorized(String usid, SHARE_MEDIA platform) {
        oauth.mOauth = true;
        oauth.mUsid = usid;
    }

    private void finish(boolean ok) {
        controller.setState(UserCenterController.SyncState.STABLE);
        if (listener != null) {
            listener.onComplete(ok ? CallbackWrapper.Result.SUCCESS : CallbackWrapper.Result.FAIL);
        }
    }
}
