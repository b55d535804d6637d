/*
 * MainThreadDispatcher base whose prepare and stop callbacks both initialise PassportManager with
 * the config from SdkCore. Start and result handling are left to subclasses. cancel() is final and
 * does nothing, so subclasses cannot give it behaviour.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.util.Log;

public abstract class PassportInitTask extends MainThreadDispatcher {

    public PassportInitTask(Context context) {
        super(context);
    }

    @Override
    protected void onPrepare(Context context) {
        initPassport(context);
    }

    @Override
    protected void onStop(Context context) {
        initPassport(context);
    }

    @Override
    public final void cancel() {
        // do nothing here.
    }

    @Override
    protected abstract void onStart(Context context);

    @Override
    protected abstract void onResult(Context context, int resultCode, String resultMessage);

    private void initPassport(Context context) {
        PassportConfig config = SdkCore.getInstance().getCallback();
        Log.d("BaiduPlatformSDK", "baidu passport init");
        PassportManager.getInstance().init(context, config);
    }
}
