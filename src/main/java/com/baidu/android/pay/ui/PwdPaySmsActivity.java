package com.baidu.android.pay.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.model.DirectPayPay;
import com.baidu.android.pay.request.DopayRequest;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.CheckUtils;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.SmsContent;

/**
 * Pays with a bound card that needs an SMS code: "get code" asks the server to send it (and
 * counts 60 s down), "pay" sends the code with the card and the password ("extra_pay_pass").
 */
public class PwdPaySmsActivity extends BasePayActivity {

    BondCard bondCard;
    String payPass;
    String channelNo;
    TextView tipView;
    Button smsCodeButton;
    private EditText codeView;
    private SmsContent smsObserver;

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        bondCard = (BondCard) getIntent().getSerializableExtra("extra_bond_card");
        payPass = (String) getIntent().getSerializableExtra("extra_pay_pass");
        isOneKeyPay = true;
        return mPayinfo != null && bondCard != null;
    }

    @Override
    protected void initView(String layoutName) {
        super.initView("ebpay_layout_pwdpay_sms");
        setTitleText("ebpay_sms_verify");
        tipView = (TextView) findViewById(ResourceUtil.getId(this, "error_tip"));
        codeView = (EditText) findViewById(ResourceUtil.getId(this, "ebpay_message_vcode_id"));
        smsCodeButton = (Button) findViewById(ResourceUtil.getId(this, "ebpay_get_vcode_id"));
        smsCodeButton.setOnClickListener(new SmsActionClickListener(this));
        findViewById(ResourceUtil.getId(this, "next_btn")).setOnClickListener(new SmsSubmitClickListener(this));
        findViewById(ResourceUtil.getId(this, "tip_bottom_right")).setOnClickListener(new SmsTipClickListener(this));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        if (mTitleBack != null) {
            mTitleBack.setOnClickListener(new SmsBackClickListener(this));
        }
    }

    /** Asks for the SMS code. */
    void onActionClick() {
        smsCodeButton.setEnabled(false);
        smsCodeButton.setClickable(false);
        countDownTimer = new SmsCountDownTimer(this, 60000, 1000);
        countDownTimer.start();
        new DopayRequest(this).sendSms(bondCard.account_no, bondCard.mobile, new SmsCodeHandler(this));
    }

    /** "No SMS received?": dialog 23 with the service phone. */
    void onTipBottomRightClick() {
        GlobalUtil.safeShowDialog(this, 23, "");
    }

    /** Fills the code in from an incoming SMS when the server tells how to find it. */
    void setSmsPattern(String pattern) {
        if (smsObserver == null && !TextUtils.isEmpty(pattern)) {
            smsObserver = new SmsContent(this, new Handler(), codeView, pattern);
            getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        }
    }

    boolean isFormValid() {
        if (!CheckUtils.isVodeAvailable(codeView.getText().toString())) {
            showToast(ResourceUtil.getString(this, "ebpay_error_cer"));
            codeView.requestFocus();
            return false;
        }
        return true;
    }

    void doPay() {
        DirectPayPay pay = PayDataManager.getInstance().getDirectPayPay();
        GlobalUtil.safeShowDialog(this, 1, ResourceUtil.getString(this, "ebpay_paying"));
        new DopayRequest(this).payWithBondCard(mPayinfo.mPrice, bondCard.account_no, bondCard.card_type + "",
                bondCard.mobile, bondCard.true_name, payPass, codeView.getText().toString(), "",
                bondCard.account_bank_code, pay != null ? cardPostInfo(pay) : null, new SmsPayHandler(this));
    }

    @Override
    protected void onDestroy() {
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        super.onDestroy();
    }
}
