package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.exception.SocializeException;

import java.util.List;

/** The listeners of the social service. */
public class SocializeListeners {

    /** Hears a share post: its start, then the platform and the server's status (200 = posted). */
    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity);
    }

    /** Hears a request about the entity: its start, then the server's status (200 = done). */
    public interface SocializeClientListener {
        void onStart();

        void onComplete(int status, SocializeEntity entity);
    }

    /** Hears the fetch of the user's accounts. */
    public interface FetchUserListener {
        void onStart();

        void onComplete(int status, SocializeUser user);
    }

    /** Hears an authorization on a platform; the bundle holds "uid" and "access_token". */
    public interface UMAuthListener {
        void onStart(SHARE_MEDIA platform);

        void onComplete(Bundle value, SHARE_MEDIA platform);

        void onError(SocializeException error, SHARE_MEDIA platform);
    }

    /** Hears the fetch of the user's friends on a platform. */
    public interface FetchFriendsListener {
        void onComplete(int status, List<String> friends);
    }
}
