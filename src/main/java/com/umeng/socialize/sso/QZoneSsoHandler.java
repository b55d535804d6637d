package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSsoHandler;

/** Sign-in to QZone through the QQ client app; made for the activity that will get its result. */
public class QZoneSsoHandler extends UMSsoHandler {
    private final Activity activity;

    public QZoneSsoHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getRequestCode() {
        return 5657;
    }

    @Override
    public SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.QZONE;
    }

    @Override
    protected String getClientPackage() {
        return "com.tencent.mobileqq";
    }
}
