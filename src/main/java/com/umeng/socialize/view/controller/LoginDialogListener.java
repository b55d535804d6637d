package com.umeng.socialize.view.controller;

import com.umeng.socialize.bean.OauthItem;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** After a login on a platform, marks that platform's item authorized and the login one. */
class LoginDialogListener extends OauthVerifyListener {

    LoginDialogListener(UserCenterController controller, UserCenterController.ASYNCListener listener) {
        super(controller, listener, null);
    }

    @Override
    void authorized(String usid, SHARE_MEDIA platform) {
        for (OauthItem item : controller.getAccounts()) {
            item.mBind = platform.toString().equals(item.mKeyword);
            if (item.mBind) {
                item.mOauth = true;
                item.mUsid = usid;
            }
        }
    }
}
