/*
 * Checks the user's six-digit payment password with the server once the sixth digit is typed. Mode
 * 1 sends it as a payment password check; mode 3 checks the current password before a change,
 * using a different tip and title. Both modes hash the digits with a fresh seed, encrypt the seed
 * through SafePay, show a progress dialog and hand the reply to PwdCheckCallback. Going back
 * reports a failure for the current mode through PasswordUtil, and dialog 17 adds a button from
 * the ebpay_call_kefu string.
 */
package com.baidu.android.pay.ui;

import android.app.Dialog;
import android.view.View;

import com.baidu.android.pay.SafePay;
import com.baidu.android.pay.request.MobilePwdRequest;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.NetworkUtil;
import com.baidu.android.pay.util.PasswordUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.view.MessageDialog;

/**
 * 
 * 校验支付密码(6位数字密码)
 * 
 */


public class PwdCheckActivity extends PwdBaseActivity {
    
    @Override
    protected void initView(String layoutNmae){
        LogUtil.d("PwdCheckActivity. initView. calling activity = " + getCallingActivity());

        super.initView(layoutNmae);
        // Mode 3 gets the change-password tip and title; every other mode gets the payment-check
        // wording.
        if (from == 3) {
            mTip.setText(ResourceUtil.getStr(this, "ebpay_pwd_check_tip2"));
            setTitleText("ebpay_modified_pwd");
        } else {
            mTip.setText(ResourceUtil.getString(this, "ebpay_pwd_check_tip"));
            setTitleText("ebpay_check_pwd");
        }
        // There is no done button because the request starts as soon as the sixth digit arrives.
        mDoneButton.setVisibility(View.GONE);
    }

    @Override
    public void changed(int len) {
        // Only a full six-digit entry acts, and only in modes 1 and 3; in any other mode nothing
        // is sent.
        if (len == 6) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                if (from == 1) {
                    // calculate hash code first
                    String seed = PasswordUtil.getSeed();
                    String pass = PasswordUtil.handlePwd(getPwd(), seed);
                    String enseed = SafePay.getInstance().encrypt(seed);
                    String pw = SafePay.getInstance().getpw();
                    // Dialog id 1 is shown before the request starts.
                    GlobalUtil.safeShowDialog(this, 1, ResourceUtil.getStr(this, "ebpay_safe_handle"));
                    new MobilePwdRequest(this).requestMobilePwd(pass, pw, enseed, new PwdCheckCallback(this));
                } else if (from == 3) {
                    String seed = PasswordUtil.getSeed();
                    String oldPass = PasswordUtil.handlePwd(getPwd(), seed);
                    String enseed = SafePay.getInstance().encrypt(seed);
                    String pw = SafePay.getInstance().getpw();
                    GlobalUtil.safeShowDialog(this, 1, ResourceUtil.getStr(this, "ebpay_safe_handle"));
                    new MobilePwdRequest(this).requestCheckMPwd(oldPass, pw, enseed, new PwdCheckCallback(this));
                }
            } else {
                // Without a network the digits are cleared, so the user types them again once
                // connected.
                toast(ResourceUtil.getStr(this, "ebpay_no_network"));
                resetPwd();
            }
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mForgetPasswd.setOnClickListener(new ForgetPwdListener2(this));
    }

    @Override
    public void onBackPressed() {
        // 设置密码 用户取消设置或失败
        if (from == 1) {
            PasswordUtil.getPassWordInstance().checkPwdFail("check failed");
        } else if (from == 3) {
            PasswordUtil.getPassWordInstance().editPwdFail();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            // Reprepared on each show, so it always carries the current mDialogMsg and ignores
            // taps outside it.
            case 17:
                MessageDialog msgDialog = (MessageDialog) dialog;
                msgDialog.setMessage(mDialogMsg);
                msgDialog.setCanceledOnTouchOutside(false);
                msgDialog.setPositiveBtn(ResourceUtil.getStr(this, "ebpay_call_kefu"), new CallKefuListener(this));
                // The negative button gets a null label and only the cancel listener.
                msgDialog.setNegativeBtn(null, new CancelDialogListener(this));
                break;
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }

    }

    @Override
    protected void onResume(){
        super.onResume();
        // Paired with the onPause call under the same "PwdCheck" page name.
        PayStatisticsUtil.onResume(this, "PwdCheck");
    }
    
    @Override
    protected void onPause(){
        super.onPause();
        PayStatisticsUtil.onPause(this, "PwdCheck");
    }

}
