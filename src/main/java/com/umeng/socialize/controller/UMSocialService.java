package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchFriendsListener;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchUserListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.media.UMImage;

/** The social service of one descriptor: share settings and content, the share board, likes, comments, accounts. */
public interface UMSocialService {
    SocializeConfig getConfig();

    void setGlobalConfig(SocializeConfig config);

    SocializeEntity getEntity();

    void setShareContent(String content);

    void setShareMedia(UMImage image);

    /** Shows the share board; the platform chosen there gets the post, through the share editor unless direct. */
    void openShare(Activity activity, boolean directShare);

    /** Posts the entity's text and image to the platform. */
    void postShare(Context context, SHARE_MEDIA platform);

    /** Loads the entity's counts (likes, comments, shares) from the server. */
    void initEntity(Context context, SocializeClientListener listener);

    /** Likes the entity, or takes the like back. */
    void likeChange(Context context, SocializeClientListener listener);

    /** Shows the entity's comments, with a box to add one. */
    void openComment(Context context, boolean writeFirst);

    void getUserInfo(Context context, FetchUserListener listener);

    void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener);

    void deleteOauth(Context context, SHARE_MEDIA platform, SocializeClientListener listener);

    /** Asks which platform to log in with, then authorizes it as the login platform. */
    void showLoginDialog(Context context, UMAuthListener listener);

    /** The user's friends on the platform, for @-mentions. */
    void getFriends(Context context, SHARE_MEDIA platform, FetchFriendsListener listener);
}
