package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.media.UMImage;

/** The social service of one descriptor: share settings, share content and the share board. */
public interface UMSocialService {
    SocializeConfig getConfig();

    void setGlobalConfig(SocializeConfig config);

    SocializeEntity getEntity();

    void setShareContent(String content);

    void setShareMedia(UMImage image);

    /** Shows the share board; the platform chosen there gets the post. */
    void openShare(Activity activity, boolean directShare);
}
