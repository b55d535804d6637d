package com.baidu.platformsdk;

import android.app.Activity;

import com.baidu.bdgame.sdk.pay.Callback;

/**
 * Base of the SDK's activities. It holds the login broadcast watcher of the screens that close
 * when the user logs in or out elsewhere (LoginWatchActivity).
 */
public class BaseActivity extends Activity {

    protected LoginWatcher loginWatcher;

    protected Callback<Void> loginCallback;
}
