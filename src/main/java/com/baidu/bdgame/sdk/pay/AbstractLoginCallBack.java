/*
 * Turns Sapi login outcomes into LoginCredential results and delivers them through the Callback's
 * onResult on the main thread. Two entry points feed it: onEvent for direct login responses, and
 * handleActivityResult for a login screen's result. Both build a credential, then hand it to
 * notifyResult. notifyResult calls onResult directly or posts it to the main looper.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.callback.LoginCallBack;
import com.baidu.sapi2.model.LoginResponse;

/**
 * 登录操作结果回调接口，Sapi组件的interface
 *
 * 目前有onEvent和handleActivityResult两个入口
 */
public abstract class AbstractLoginCallBack extends LoginCallBack implements Callback<LoginCredential> {

    /**
     * Holds the last code seen by handleActivityResult; onEvent never updates it.
     */
    private int resultCode = -100;

    public AbstractLoginCallBack(Activity activity) {
        super(activity);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored and no callback fires.
        if (requestCode == 1000) {
            LoginCredential result = null;

            // A cancelled or failed activity reports the default code -100 with a null credential.
            if (resultCode == Activity.RESULT_OK) {
                this.resultCode = data.getIntExtra("sapi_resultcode", -100);
                // Only code 0 gets a credential; any other code from the extra is reported with a
                // null credential.
                if (this.resultCode == 0) {
                    result = createSessionResult(this.resultCode);
                }
            } else {
                this.resultCode = -100;
            }

            final LoginCredential finalResult = result;
            notifyResult(this.resultCode, null, finalResult);
        }
    }

    @Override
    public void onEvent(final int resultCode, final Object obj) {
        String message = null;
        LoginCredential loginResult = null;

        // With a null obj, onResult still runs, with a null message and a null credential.
        if (obj != null) {
            LoginResponse response = (LoginResponse) obj;
            message = response.errorMsg;

            loginResult = createLoginResult(resultCode, response);
        }

        final String result = message;
        final LoginCredential finalResult = loginResult;
        notifyResult(resultCode, result, finalResult);
    }

    private void notifyResult(int resultCode, String message, LoginCredential loginResult) {
        // onResult always ends up on the main thread; an exception it throws is logged, not
        // rethrown.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            notifyResultOnMainThread(resultCode, message, loginResult);
        } else {
            try {
                onResult(resultCode, message, loginResult);
            } catch (Exception e) {
                Logger.logDebug(AbstractLoginCallBack.class.getSimpleName(),
                        e.getMessage());
            }
        }
    }

    private void notifyResultOnMainThread(final int resultCode, final String message, final LoginCredential result) {
        // Delivery here is asynchronous, so the caller returns before onResult runs.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    onResult(resultCode, message, result);
                } catch (Exception e) {
                    Logger.logDebug(AbstractLoginCallBack.class.getSimpleName(),
                            e.getMessage());
                }
            }
        });
    }

    private LoginCredential createSessionResult(int resultCode) {
        LoginCredential result = null;

        // Even on code 0, the result is null when PassportManager has no token.
        if (resultCode == 0
                && PassportManager.getInstance().getToken() != null) {
            result = new LoginCredential();
            result.setUserName(PassportManager.getInstance().getToken().mUsername);
            result.setSecret(PassportManager.getInstance().getToken().mBduss);
        }

        return result;
    }

    private LoginCredential createLoginResult(int resultCode, LoginResponse response) {
        // The result is never null. For a nonzero code with a response, only the token field
        // (mVcodeStr) is set. For code 0 it also gets the stored token's username and the
        // response's mBduss as secret.
        LoginCredential loginResult = new LoginCredential();

        if (resultCode == 0) {
            if (PassportManager.getInstance().getToken() != null) {
                loginResult.setUserName(PassportManager.getInstance().getToken().mUsername);
            }
            if (response != null) {
                loginResult.setSecret(response.mBduss);
            }
        }

        if (response != null) {
            loginResult.setToken(response.mVcodeStr);
        }

        return loginResult;
    }

}
