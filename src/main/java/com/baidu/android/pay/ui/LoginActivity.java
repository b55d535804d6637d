package com.baidu.android.pay.ui;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.android.pay.login.LoginStatus;
import com.baidu.android.pay.login.LoginStatusImpl;
import com.baidu.android.pay.util.Account;

/**
 * The wallet's login step (request 101): the wallet signs in with the user the caller has signed
 * in. With one, the session takes the user's token again and the result is RESULT_OK; without,
 * RESULT_CANCELED.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginStatus status = new LoginStatusImpl(this);
        if (status.isLogin()) {
            Account.getInstance(this).sync(status.getLoginToken());
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
