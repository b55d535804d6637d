/*
 * Ties the TENCENT platform to request code 5650 and the client package that UMSsoHandler launches
 * for sign-in and matches results against.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSsoHandler;

/** Sign-in to TENCENT through its client app. */
public class TencentWBSsoHandler extends UMSsoHandler {

    @Override
    public int getRequestCode() {
        return 5650;
    }

    @Override
    public SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.TENCENT;
    }

    @Override
    protected String getClientPackage() {
        return "com.tencent.WBlog";
    }
}
