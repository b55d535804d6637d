package com.baidu.android.pay.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.pay.ui.BindFirstActivity;
import com.baidu.android.pay.ui.PwdCheckActivity;
import com.baidu.android.pay.ui.PwdSetActivity;
import com.baidu.android.pay.util.codec.MD5;

import java.security.SecureRandom;

/**
 * Runs the password screens for a caller and tells it the outcome: check (PwdCheckActivity),
 * set (PwdSetActivity, then PwdConfirmActivity) and forgotten (bind a card again, source 3).
 * Passwords travel only hashed: MD5 of the password, and for a check MD5 of that and a fresh seed.
 */
public final class PasswordUtil {
    private static final PasswordUtil instance = new PasswordUtil();

    private PwdListener listener;
    /** Told when the password the forgotten-password flow sets is set (setPwd has its own listener). */
    private PwdListener forgetListener;

    /** Told how a password screen ended. */
    public interface PwdListener {
        void onSucceed(String pwd);

        void onFail();
    }

    private PasswordUtil() {
    }

    public static PasswordUtil getPassWordInstance() {
        return instance;
    }

    public void checkPwd(Activity activity, PwdListener listener) {
        this.listener = listener;
        Intent intent = new Intent(activity, PwdCheckActivity.class);
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            intent.putExtras(activity.getIntent().getExtras());
        }
        intent.putExtra("pwd_from", 1);
        activity.startActivity(intent);
    }

    public void fogetPasswd(Activity activity, String unused1, String unused2, PwdListener listener) {
        forgetListener = listener;
        Intent intent = new Intent(activity, BindFirstActivity.class);
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            intent.putExtras(activity.getIntent().getExtras());
        }
        intent.putExtra("bind_base_from", 3);
        activity.startActivity(intent);
    }

    public void setPwd(Activity activity, Bundle extras, PwdListener listener) {
        this.listener = listener;
        Intent intent = new Intent(activity, PwdSetActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("pwd_from", 2);
        activity.startActivity(intent);
    }

    public void checkPwdSucceed(String pwd) {
        PwdListener l = take();
        if (l != null) {
            l.onSucceed(pwd);
        }
    }

    public void checkPwdFail(String reason) {
        LogUtil.d("checkPwdFail " + reason);
        fail();
    }

    public void editPwdFail() {
        fail();
    }

    public void setPwdSucceed(String pwd) {
        PwdListener forget = forgetListener;
        forgetListener = null;
        checkPwdSucceed(pwd);
        if (forget != null) {
            forget.onSucceed(pwd);
        }
    }

    public void setPwdFail() {
        fail();
    }

    private void fail() {
        PwdListener l = take();
        if (l != null) {
            l.onFail();
        }
    }

    private PwdListener take() {
        PwdListener l = listener;
        listener = null;
        return l;
    }

    /** A fresh random seed: 16 hex digits. */
    public static String getSeed() {
        return String.format("%016x", new SecureRandom().nextLong());
    }

    /** The password as the server checks it: MD5(MD5(password) + seed). */
    public static String handlePwd(String pwd, String seed) {
        return MD5.md5Hex(handlePwdSimple(pwd) + seed);
    }

    /** The password as the server keeps it: MD5(password). */
    public static String handlePwdSimple(String pwd) {
        return MD5.md5Hex(pwd == null ? "" : pwd);
    }
}
