/*
 * Turns a Sapi phone registration result into a LoginCredential for the wrapped callback, then
 * resets the PassportManager state.
 */
package com.baidu.bdgame.sdk.pay;

import com.baidu.sapi2.SapiCallBack;
import com.baidu.sapi2.model.PhoneRegResponse;

/**
 * 手机号注册操作结果回调接口，Sapi组件的interface
 */
public class PhoneRegCallBack extends CallbackWrapper<LoginCredential> implements SapiCallBack {

    public PhoneRegCallBack(Callback<LoginCredential> callback) {
        super(callback);
    }

    @Override
    public void onEvent(int resultCode, Object object) {
        LoginCredential loginResult = null;

        if (object != null) {
            // The object is cast to PhoneRegResponse whenever it is non-null; a null object yields
            // a null credential.
            loginResult = createRegResult(resultCode, (PhoneRegResponse) object);
        }

        onResult(resultCode, null, loginResult);
        // The reset comes after onResult, so the credential above already read the token state
        // from before the reset.
        reloadSession();
    }

    private LoginCredential createRegResult(int resultCode, PhoneRegResponse response) {
        LoginCredential loginResult = new LoginCredential();

        // User name and secret are set only on code 0, while the token field takes mVcodeStr for
        // any code.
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

    private void reloadSession() {
        PassportManager.getInstance().reset();
    }

}
