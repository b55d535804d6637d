package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Single sign-on through a platform's own client app: when the app is installed, it is started for a result under
 * this handler's request code, and the token it hands back (extras "access_token", "uid") goes with later posts.
 */
public abstract class UMSsoHandler {
    private String accessToken;
    private String uid;
    private Runnable pending;

    public abstract int getRequestCode();

    public abstract SHARE_MEDIA getPlatform();

    /** The package of the platform's client app. */
    protected abstract String getClientPackage();

    public String getAccessToken() {
        return accessToken;
    }

    public String getUid() {
        return uid;
    }

    /** Starts the client app for sign-in, then runs next once it answers; false when the app is not installed. */
    public boolean authorize(Activity activity, Runnable next) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(getClientPackage());
        if (intent == null) {
            return false;
        }
        pending = next;
        activity.startActivityForResult(intent, getRequestCode());
        return true;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != getRequestCode()) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            accessToken = data.getStringExtra("access_token");
            uid = data.getStringExtra("uid");
        }
        Runnable next = pending;
        pending = null;
        if (next != null) {
            next.run();
        }
    }
}
