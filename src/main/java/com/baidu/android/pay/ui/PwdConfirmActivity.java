/*
 * Second step of setting a six-digit payment password: the user retypes the digits and they must
 * match the earlier entry held in password. A match enables the done button; a mismatch shows an
 * error and clears the box, and the third mismatch ends the screen with result 2. Pressing done
 * records the no-password choice, then in mode 2 runs the bind-card request picked by mBindInfo's
 * mode, or in mode 3 submits the password change with the session key from the intent.
 * bindSuccess, verifySmsError and back set the result the caller receives.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.baidu.android.pay.SafePay;
import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.GetCardInfo;
import com.baidu.android.pay.request.BindCardRequest3;
import com.baidu.android.pay.request.MobilePwdRequest;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.PasswordUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;

import java.math.BigDecimal;

/**
 * 确认支付密码(6位数字密码)
 * 
 */
public class PwdConfirmActivity extends PwdBaseActivity {

    /**
     * Copied from mBindInfo when present; it stays 0 otherwise, which initView treats like bind
     * mode 0.
     */
    private int bindFrom;
    private String sessionKey;
    /**
     * Counts mismatched retypes on this screen; it resets only when the activity is recreated.
     */
    private int errorCount = 0; // 用户首次设置密码的输入错误次数

    /*
     * (non-Javadoc)
     * 
     * @see com.baidu.android.pay.ui.PwdBaseActivity#initData(android.os.Bundle)
     */
    @Override
    protected boolean initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (mBindInfo != null) {
            bindFrom = mBindInfo.getmBindFrom();
        }
        sessionKey = getIntent().getStringExtra("pwd_session_key");
        // Logs only whether a session key exists, never its value.
        LogUtil.d("initData. session key present = " + (sessionKey != null));
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.baidu.android.pay.ui.PwdBaseActivity#initView(java.lang.String)
     */
    @Override
    protected void initView(String layoutNmae) {
        LogUtil.d("PwdConfirmActivity. initView");

        super.initView(layoutNmae);
        setTitleText("ebpay_set_phone_paycode");
        mTip.setText(ResourceUtil.getString(this, "ebpay_pwd_confim_tip"));
        // Only mode 2 changes the done label: bind modes 0 and 2 get the submit-pay text, and 1, 3
        // and 5 get the done text in white.
        switch (from) {
            case 2:
                if (bindFrom == 0 || bindFrom == 2) {
                    mDoneButton.setText(ResourceUtil.getStr(this, "ebpay_submit_pay"));
                } else if (bindFrom == 1) {
                    mDoneButton.setText(ResourceUtil.getStr(this, "ebpay_pwd_done"));
                    mDoneButton.setTextColor(ResourceUtil.getColor(this, "ebpay_white"));
                } else if (bindFrom == 3) {
                    mDoneButton.setText(ResourceUtil.getStr(this, "ebpay_pwd_done"));
                    mDoneButton.setTextColor(ResourceUtil.getColor(this, "ebpay_white"));
                } else if (bindFrom == 5) {
                    mDoneButton.setText(ResourceUtil.getStr(this, "ebpay_pwd_done"));
                    mDoneButton.setTextColor(ResourceUtil.getColor(this, "ebpay_white"));
                }
                break;
            default:
                break;
        }
        // 设置密码完成按钮默认不可用
        mDoneButton.setEnabled(false);

        // If no-password payment is already on, the option is hidden and unchecked; otherwise the
        // label shows the formatted limit and the box starts checked.
        if (PayDataManager.getInstance().isNopassOpened()) { // 免密支付已开通
            mCheckBox.setChecked(false);
            mCheckBox.setVisibility(View.GONE);
            mCheckBoxLable.setVisibility(View.GONE);
        } else {
            BigDecimal nopassAmount = priceToBigDecimal(PayDataManager.getInstance().getPayData().nopass_amt_max);
            String str = String.format(ResourceUtil.getStr(this, "ebpay_checkbox_lable"), nopassAmount);
            if (!TextUtils.isEmpty(str)) {
                SpannableString tmpstr = new SpannableString(str);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(188, 188, 188));
                if (tmpstr.length() >= 4) {
                    tmpstr.setSpan(span, 6, tmpstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mCheckBoxLable.setText(tmpstr);
                    mCheckBox.setVisibility(View.VISIBLE);
                }
            }
            mCheckBox.setChecked(true);
            mCheckBox.setVisibility(View.VISIBLE);
            mCheckBoxLable.setVisibility(View.VISIBLE);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.baidu.android.pay.ui.PwdBaseActivity#initEvent()
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        mCheckBox.setOnCheckedChangeListener(new NopassCheckedChangeListener(this));
        mDoneButton.setOnClickListener(new DonePayListener(this));
    }

    /**
     * Each mismatch increments errorCount: counts 1 and 2 clear the box for another try, and count
     * 3 returns result 2 and finishes.
     */
    final void handlePwdChanged() {
        showErrorMsg(ResourceUtil.getString(this, "ebpay_pwd_changed"));
        // Hidden again because showErrorMsg always reveals the forgot-password link.
        mForgetPasswd.setVisibility(View.GONE);
        errorCount++;
        if (errorCount >= 3) { // 错误密码达到三次，直接返回给调用方
            setResult(2, null);
            finish();
        } else {
            resetPwd();
        }
    }

    @Override
    public void changed(int len) {
        // The button is disabled first so it is enabled only while a full matching entry is
        // present.
        mDoneButton.setEnabled(false);
        if (len == 6) {
            // Compared with the earlier entry; a null password never matches and always counts as
            // an error.
            if (password != null && password.equals(getPwd())) {
                mDoneButton.setEnabled(true);
            } else {
                handlePwdChanged();
            }
        } else if (len > 0) {
            mDoneButton.setEnabled(false);
            hideErrorMsg();
        }
    }

    /**
     * 确认密码，点击提交
     */
    @Override
    protected void doPay() {
        // Repeated fast taps are ignored.
        if (!isFastDoubleClick()) {
            // No-password payment is enabled only when the box is both checked and visible.
            if (mCheckBox.isChecked() && mCheckBox.getVisibility() == View.VISIBLE) {
                PayDataManager.getInstance().setNopassEnabled(true);
            } else {
                PayDataManager.getInstance().setNopassEnabled(false);
            }
            super.doPay();
            if (from == 2) { // 绑卡设置密码
                // Each bind mode gets the retyped digits first and the earlier entry second; modes
                // other than 0, 1, 2, 3 and 5 send nothing.
                switch (mBindInfo.getmBindFrom()) {
                    case 0:
                        PayStatisticsUtil.onEvent(this, StatServiceEvent.BIND_CLICK_PAY, mSpNo);
                        bindCardPay(getPwd(), password);
                        break;
                    case 1:
                        bindCard(getPwd(), password);
                        break;
                    case 2:
                        PayStatisticsUtil.onEvent(this, StatServiceEvent.BIND_CLICK_PAY, mSpNo);
                        completeCardPay(getPwd(), password);
                        break;
                    case 3: // 单独绑卡时
                        payBindCard(getPwd(), password);
                        PayStatisticsUtil.onEvent(this, StatServiceEvent.FIND_PWD, mSpNo);
                        break;
                    case 5:
                        completeCard(getPwd(), password, new PayHandler(this));
                        break;
                    default:
                        break;
                }
            } else if (from == 3) { // 修改密码
                submitPwdChange();
            }
        }
    }

    /**
     * 提交修改支付密码
     */
    @SuppressLint("HandlerLeak")
    private void submitPwdChange() {
        // The request gets, in order: the encrypted simple hash of the retyped digits, the earlier
        // entry hashed with the new seed, the SafePay pw value, the encrypted seed and the session
        // key.
        String seed = PasswordUtil.getSeed();
        String enseed = SafePay.getInstance().encrypt(PasswordUtil.handlePwdSimple(getPwd()));
        String newPass = PasswordUtil.handlePwd(password, seed);
        String enoldPass = SafePay.getInstance().encrypt(seed);
        String pw = SafePay.getInstance().getpw();
        GlobalUtil.safeShowDialog(this, 1, ResourceUtil.getStr(this, "ebpay_safe_handle"));
        new MobilePwdRequest(this).requestMobilePwdExt(enseed, newPass, pw, enoldPass, sessionKey,
                new ModifyPwdCallback(this));
    }

    @Override
    protected void bindSuccess() {
        // Result 1 means success here, and PasswordUtil receives the confirmed digits before
        // finishing.
        setResult(1);
        PasswordUtil.getPassWordInstance().setPwdSucceed(getPwd());
        finish();
    }

    /**
     * 单独绑卡并提交密码
     */
    private void payBindCard(final String newPass, final String confirmPass) {
        BindCardRequest3 request = new BindCardRequest3(this);
        GetCardInfo bankInfo = mBindInfo.getmBankInfo();
        String channelNo = "";
        if (bankInfo != null) {
            // channelNo stays empty when mBindInfo has no bank info.
            channelNo = bankInfo.channel_info.channel_no;
        }
        request.requestBindCard(mBindInfo.getmBankCard(), mBindInfo.getmName(), 
                mBindInfo.getmIdCard(), mBindInfo.getmPhone(),
                mBindInfo.mSmsVCode, newPass, confirmPass, 
                mBindInfo.getmValidDate(), 
                mBindInfo.getmCvv(), channelNo,
                new PayHandler(this));
    }

    @Override
    public void onBackPressed() {
        // Same result code as the third mismatch, so the caller sees cancelling and giving up
        // alike.
        setResult(2, null);
        super.onBackPressed();
    }

    /**
     * 短信验证码错误时结束设置密码
     */
    @Override
    protected void verifySmsError(String msg) {
        super.verifySmsError(msg);
        // Result 1 is returned even on this path, and PasswordUtil is told of the failure after
        // finish is called.
        setResult(1);
        finish();
        PasswordUtil.getPassWordInstance().setPwdFail();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Paired with the onPause call under the same "PwdConfirm" page name.
        PayStatisticsUtil.onResume(this, "PwdConfirm");
    }
    
    @Override
    protected void onPause(){
        super.onPause();
        PayStatisticsUtil.onPause(this, "PwdConfirm");
    }

}
