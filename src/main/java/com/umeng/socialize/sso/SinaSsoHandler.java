/*
 * Ties the SINA platform to request code 5659 and the client package that UMSsoHandler launches
 * and matches results against.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSsoHandler;

/** Sign-in to SINA through its client app. */
public class SinaSsoHandler extends UMSsoHandler {

    @Override
    public int getRequestCode() {
        return 5659;
    }

    @Override
    public SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.SINA;
    }

    @Override
    protected String getClientPackage() {
        return "com.sina.weibo";
    }
}
