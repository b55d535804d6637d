package com.umeng.socialize.view.controller;

import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.bean.OauthItem;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socom.net.CallbackWrapper;

/** After a login on a platform, marks that platform's item authorized and the login one. */
class LoginDialogListener implements UMAuthListener {
    final UserCenterController controller;
    private final UserCenterController.ASYNCListener listener;

    LoginDialogListener(UserCenterController controller, UserCenterController.ASYNCListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        controller.setState(UserCenterController.SyncState.SYNC);
    }

    @Override
    public void onComplete(Bundle value, SHARE_MEDIA platform) {
        String usid = value == null ? null : value.getString("uid");
        boolean ok = !TextUtils.isEmpty(usid);
        for (OauthItem item : controller.getAccounts()) {
            boolean chosen = ok && platform.toString().equals(item.mKeyword);
            if (chosen) {
                item.mOauth = true;
                item.mUsid = usid;
            }
            if (ok) {
                item.mBind = chosen;
            }
        }
        controller.setState(UserCenterController.SyncState.STABLE);
        if (listener != null) {
            listener.onComplete(ok ? CallbackWrapper.Result.SUCCESS : CallbackWrapper.Result.FAIL);
        }
    }

    @Override
    public void onError(SocializeException error, SHARE_MEDIA platform) {
        controller.setState(UserCenterController.SyncState.STABLE);
        if (listener != null) {
            listener.onComplete(CallbackWrapper.Result.FAIL);
        }
    }
}
