/*
 * Holds the state of a payment password page: the account, the entered password, and a token with
 * its keep-login flag. It builds a PayPasswordController for either orientation and passes itself
 * to it. confirm runs loadData, which starts a data refresh. retryLoad hands submission to the
 * PasswordSubmitListener. Verify-code requests and entries go to the VerifyCodeListener, and each
 * of these hand-offs does nothing while its listener is unset.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Bundle;

import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

public class PasswordInputPage extends PayCenterBaseController {

    private String token;

    private boolean keepLogin;

    private String account;

    private PasswordSubmitListener submitListener;

    private VerifyCodeListener verifyCodeListener;

    private String password;

    public PasswordInputPage(ViewControllerManager viewManager) {
        super(viewManager);
    }

    @Override
    protected OrientationViewController onCreateLandscapeViewController(ViewControllerManager manager) {
        // Both orientation factories build the same controller and differ only in the landscape
        // flag, so both orientations share this page's state.
        PayPasswordController dialog = new PayPasswordController(manager, this);
        dialog.setLandscape(true);
        return dialog;
    }

    @Override
    protected OrientationViewController onCreatePortraitViewController(ViewControllerManager manager) {
        PayPasswordController dialog = new PayPasswordController(manager, this);
        dialog.setLandscape(false);
        return dialog;
    }

    @Override
    protected void onResume(boolean firstly, Bundle bundle) {
        super.onResume(firstly, bundle);
    }

    @Override
    protected void loadData() {
        startDataRefresh(null);
    }

    public String getAccount() {
        return account;
    }

    /**
     * The account named on the password page.
     */
    public String initHandler() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isPasswordLengthValid(String password) {
        // Both bounds are inclusive: a 5-character entry fails, while 6 and 16 characters pass. A
        // null argument throws NullPointerException because length() is called without a check.
        return password.length() >= 6 && password.length() <= 16;
    }

    public void submitVerifyCode(String verifyCode) {
        if (verifyCodeListener != null) {
            verifyCodeListener.onVerifyCode(verifyCode);
        }
    }

    public void requestVerifyCode() {
        if (verifyCodeListener != null) {
            verifyCodeListener.onRequestVerifyCode();
        }
    }

    public void confirm() {
        loadData();
    }

    @Override
    public void retryLoad() {
        // A retry does not reload the page; it only asks the submit listener to submit again.
        if (submitListener != null) {
            submitListener.onSubmit();
        }
    }

    public void setSubmitListener(PasswordSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public void setVerifyCodeListener(VerifyCodeListener verifyCodeListener) {
        this.verifyCodeListener = verifyCodeListener;
    }

    public void setToken(String token, boolean keep) {
        // The token and keep-login flag are always set together, so isKeepLogin describes the
        // token last stored.
        this.token = token;
        this.keepLogin = keep;
    }

    public String getToken() {
        return token;
    }

    public boolean isKeepLogin() {
        return keepLogin;
    }

}
