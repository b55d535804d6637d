/*
 * SMS verification step of the card bind: it shows the masked phone, takes the code, and then
 * continues according to the bind source and whether a pay password exists. onCreate may register
 * an SmsContent observer on the SMS provider, and onDestroy unregisters it. doPay stores the code
 * in mBindInfo and then either calls the base class's bind, pay or complete methods or calls
 * finishPaySuccess. finishPaySuccess either sends an SmsVerifyRequest or goes straight to password
 * setup through PasswordUtil. Result code 20 from a child started with request code 0 is relayed
 * to the caller.
 */
package com.baidu.android.pay.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.request.SmsVerifyRequest;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.CheckUtils;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.PasswordUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.SmsContent;
import com.baidu.android.pay.util.StatServiceEvent;

public class BindThirdActivity extends BindBaseActivity {

    /**
     * Set only when a non-empty regex is available; otherwise it stays null, which onDestroy
     * checks before unregistering.
     */
    SmsContent smsContentObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observer registration and startMessageCode run only when mValid is set; the statistics
        // event is sent either way.
        if (mValid) {
            if (mMessageNcode != null) {
                String regEx = "";
                if (mBindInfo != null) {
                    regEx = mBindInfo.getRegEx();
                }
                if (!TextUtils.isEmpty(regEx)) {
                    smsContentObserver = new SmsContent(this, new Handler(), mMessageNcode, regEx);
                    getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContentObserver);
                }
            }

            startMessageCode();
        }
        tongji(StatServiceEvent.NEXT_THIRD);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsContentObserver != null) {
            getContentResolver().unregisterContentObserver(smsContentObserver);
        }

    }

    @Override
    protected void initView(String title) {
        super.initView(title);
        setTitleText("ebpay_sms_verify");
        setSubTitle(ResourceUtil.getString(this, "ebpay_check_phone"));
        String tip;
        String phone = mBindInfo.getmPhone();
        // Masking keeps the first three characters and everything from the eighth on, so
        // "12345678901" becomes "123****8901". A null phone, or one of seven characters or fewer,
        // gets the generic sent text instead.
        if (phone == null || phone.length() <= 7) {
            tip = ResourceUtil.getString(this, "ebpay_sms_sent");
        } else {
            String parsedPhone = phone.substring(0, 3) + "****" + phone.substring(7);

            tip = String.format(ResourceUtil.getString(this, "ebpay_valid_code_sent"), parsedPhone);
        }
        setTipTopLeft(tip);

        // The SMS code field is the only input left visible on this screen.
        hideCardsArea();
        hideUserArea();
        hidePhoneAreaArea();
        hideLineSmsCodeIdArea(); // 默认情况下，输入框上面的分隔线不显示
        hideProtocolArea();
        // The button label depends on the source and on an existing pay password. Sources 0 and 2
        // choose between the ebpay_zhuanzhuang and ebpay_submit_pay labels by isZhuanZhang.
        // Without a pay password, the label set by the base class stays.
        switch (mBindInfo.getmBindFrom()) {
        case 0:
        case 2:
            if (PayDataManager.getInstance().hasPayPassword()) {
                if (isZhuanZhang()) {
                    setNextBotton(ResourceUtil.getString(this, "ebpay_zhuanzhuang"));
                } else {
                    setNextBotton(ResourceUtil.getString(this, "ebpay_submit_pay"));
                }
            }
            break;
        case 1:
            if (PayDataManager.getInstance().hasPayPassword()) {
                setNextBotton(ResourceUtil.getString(this, "ebpay_pwd_done"));
            }
            break;
        case 5:
            if (PayDataManager.getInstance().hasPayPassword()) {
                setNextBotton(ResourceUtil.getString(this, "ebpay_pwd_done"));
            }
            break;
        }
        setTipCenterLeft(null);
        setTipBottomRight(ResourceUtil.getString(this, "ebpay_get_sms_error"));
    }

    @Override
    protected boolean isFormValid() {
        boolean result = false;
        do {
            // On a failed check, focus returns to the code field and the toast text is looked up
            // by string id.
            if (!CheckUtils.isVodeAvailable(mMessageNcode.getText().toString())) {
                showToast(getString(ResourceUtil.getStringId(this, "ebpay_error_cer")));
                mMessageNcode.requestFocus();
                break;
            }
            result = true;
        } while (false);
        return result;
    }

    @Override
    protected void doPay() {

        // Returns early when isFastDoubleClick reports a repeated tap, so a second request is not
        // sent.
        if (isFastDoubleClick()) {
            return;
        }

        PayStatisticsUtil.onEventEnd(this, StatServiceEvent.TIME_SMS);
        // finishPaySuccess later reads this stored code for the SMS verify request.
        mBindInfo.mSmsVCode = mMessageNcode.getText().toString();

        // With a pay password, sources 0 and 2 pay while sources 1 and 5 bind or complete, and the
        // stored password is passed only when balance pay is enabled. Without a pay password, and
        // always for source 3, finishPaySuccess runs instead. Source 2 also logs BIND_CLICK_PAY
        // with mSpNo.
        switch (mBindInfo.getmBindFrom()) {
        case 0:
            if (PayDataManager.getInstance().hasPayPassword()) {
                if (mEnabledBalancePay) {
                    bindCardPay(mBindInfo.getPwd(), "");
                } else {
                    bindCardPay("", "");
                }
            } else {
                finishPaySuccess();
            }

            break;
        case 1:
            if (PayDataManager.getInstance().hasPayPassword()) {
                bindCard("", "");
            } else {
                finishPaySuccess();
            }
            break;
        case 2:
            if (PayDataManager.getInstance().hasPayPassword()) {
                PayStatisticsUtil.onEvent(this, StatServiceEvent.BIND_CLICK_PAY, mSpNo);
                if (mEnabledBalancePay) {
                    completeCardPay(mBindInfo.getPwd(), "");
                } else {
                    completeCardPay("", "");
                }
            } else {
                finishPaySuccess();
            }
            break;
        case 3:
            finishPaySuccess();
            break;
        case 5:
            if (PayDataManager.getInstance().hasPayPassword()) {
                completeCard("", "", new BindThirdCompleteCallback(this));
            } else {
                finishPaySuccess();
            }
            break;
        }
    }

    private void finishPaySuccess() {
        // When SMS must be verified, the code is sent first and BindThirdSmsCallback handles the
        // reply. Order, merchant and price go along only when mRealPay is set; otherwise they are
        // empty. Without SMS verification, password setup starts right away.
        if (mBindInfo.isNeedCheckSms()) {
            // 展示loading对话框
            GlobalUtil.safeShowDialog(this, 1, ResourceUtil.getString(this, "ebpay_safe_handle"));
            String tmpOrder = "";
            String tmpSpNo = "";
            String tmpPrice = "";
            LogUtil.logd(mBindInfo.getmBindFrom() + "rrrrrrrrrrrr");
            if (mRealPay) {
                tmpOrder = mOrderNo;
                tmpSpNo = mSpNo;
                tmpPrice = mPrice;
                LogUtil.logd("tmpOrder=" + tmpOrder);
            } else {
                tmpOrder = "";
                LogUtil.logd("tmpOrder2222=" + tmpOrder);
            }
            SmsVerifyRequest smsVerifyRequest = new SmsVerifyRequest(this);
            smsVerifyRequest.requestBaseAction(mBindInfo.getmPhone(), mBindInfo.mSmsVCode, tmpOrder, tmpSpNo, tmpPrice, new BindThirdSmsCallback(
                    this));
        } else {
            requestPasswordThenPay();
        }
    }

    final void requestPasswordThenPay() {
        // The launching extras plus mBindInfo under "deliver_bind_info" are handed to
        // PasswordUtil, and the result arrives through BindThirdPasswordCallback.
        Bundle b = getIntent().getExtras();
        b.putSerializable("deliver_bind_info", mBindInfo);
        PasswordUtil.getPassWordInstance().setPwd(this, b, new BindThirdPasswordCallback(this));
    }

    @Override
    protected void bindSuccess() {
        // Bind and complete success are both passed to PayDataManager with this activity as
        // context.
        PayDataManager.getInstance().onBindSuccess(this);
    }

    protected void completeSuccess() {
        PayDataManager.getInstance().onCompleteSuccess(this);
    }

    @Override
    protected void onTipBottomRightClick() {
        super.onTipBottomRightClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logd("onActivityResult requestCode=" + requestCode + "#resultCode=" + resultCode);
        // Result 20 from request code 0 is passed to this screen's caller before it finishes;
        // other results go to the base class.
        if (requestCode == 0 && resultCode == 20) {
            setResult(resultCode); // 中转；
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name "BindThird" pairs this resume event with the pause event in onPause.
        PayStatisticsUtil.onResume(this, "BindThird");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayStatisticsUtil.onPause(this, "BindThird");
    }
}
