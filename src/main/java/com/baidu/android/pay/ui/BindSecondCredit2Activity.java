/*
 * Collects the cardholder's name, ID number and phone for a credit card being bound, then submits
 * the bind request. initData takes isFromFirst from saved state or the launching intent. initView
 * hides input areas according to the bind origin (getmBindFrom) and any name or certificate code
 * already known. isFormValid checks only the fields left visible. doPay substitutes the cached
 * values for hidden fields, adds order data for some origins and hands the response to
 * BindSecondCredit2CheckHandler.
 */
package com.baidu.android.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.model.DirectPayPay;
import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.request.BindSubmitRequest;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.CheckUtils;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;

public class BindSecondCredit2Activity extends BindBaseActivity {

    /**
     * Serves both as the intent extra name and as the saved-state key, so a launch and a restore
     * read the same flag.
     */
    public static final String IS_BIND_FROM_FIRST = "is_bind_from_first";

    public boolean isFromFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the statistics event each time the activity is created, including re-creation
        // after a restore.
        tongji(StatServiceEvent.NEXT_SECOND_CREDIT2);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (savedInstanceState != null) {
            // On restore this reads the value saved in onSaveInstanceState, so a recreated
            // activity keeps the origin it was opened with.
            isFromFirst = savedInstanceState.getBoolean(IS_BIND_FROM_FIRST);
        } else {
            // Falls back to false when the launching intent carries no such extra.
            isFromFirst = getIntent().getBooleanExtra(IS_BIND_FROM_FIRST, false);
        }
        return true;
    }

    @Override
    protected void initView(String title) {
        super.initView(title);
        setTitleText("ebpay_add_bankcard");

        setSubTitle(ResourceUtil.getString(this, "ebpay_choose_credit_type"));
        setTipTopLeft(ResourceUtil.getString(this, "ebpay_safe_encrypt"));

        hideCardsArea();
        // Origins 0, 1, 2 and 5 share the prefill logic, and 3 only changes the title. Any other
        // value gets just the common hiding after the switch.
        switch (mBindInfo.getmBindFrom()) {
        case 0:
        case 1:
        case 2:
        case 5:
            // Known identity data is applied only when the user has a pay password. Otherwise the
            // two flags and cached values are left unchanged here.
            if (PayDataManager.getInstance().hasPayPassword()) {
                // For origins 2 and 5 the identity comes from the already bound card. The flags
                // follow hasName and hasId, while true_name and certificate_code are cached either
                // way.
                if (mBindInfo.getmBindFrom() == 2
                        || mBindInfo.getmBindFrom() == 5) {
                    BondCard bondCard = mBindInfo.getmHasBindedCard();
                    bindInProgress = bondCard.hasName();
                    pendingFlag = bondCard.hasId();
                    cachedText = bondCard.true_name;
                    cachedHint = bondCard.certificate_code;
                } else {
                    cachedText = PayDataManager.getInstance().getTrueName();
                    // Despite the name, bindInProgress is true when a name is already known, meaning
                    // the field need not be typed; doPay then sends cachedText instead.
                    bindInProgress = !TextUtils.isEmpty(cachedText);
                    cachedHint = PayDataManager.getInstance().getCertificateCode();
                    // pendingFlag works the same way for the certificate code: when it is true,
                    // the ID field is hidden and cachedHint is submitted.
                    pendingFlag = !TextUtils.isEmpty(cachedHint);
                }
                // Example: with a known name but no code, the name row is hidden and the ID row
                // stays. With both known, the whole user area is hidden.
                if (bindInProgress) {
                    hideNameArea();
                    hideLineIdArea();
                }
                if (pendingFlag) {
                    hideIdArea();
                    hideLineIdArea();
                }
                if (bindInProgress && pendingFlag) {
                    hideUserArea();
                }

            }
            // Applies to origins 0, 1, 2 and 5 whether or not a pay password exists.
            if (tobeActiveSetPwd) {
                setTitleText("ebpay_set_phone_paycode");
            }
            break;
        case 3:
            setTitleText("ebpay_title_find_pwd");
            break;
        }
        // The SMS code row is hidden for every origin, since this step submits without a code.
        hideSmsCodeArea();
        hideLineSmsCodeIdArea();

        setTipCenterLeft(null);
        setTipBottomRight(null);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected boolean isFormValid() {
        boolean result = false;
        // The do-while(false) lets each failed check break out with result still false. The first
        // failure focuses its field and shows a toast, and later checks are skipped.
        do {
            if (mUserArea.getVisibility() == View.VISIBLE) {
                // Name and ID are validated only while visible, so values hidden in initView are
                // never re-checked here.
                if (mNameArea.getVisibility() == View.VISIBLE && mTrueName.getVisibility() == View.VISIBLE) {
                    if (!CheckUtils.isUserNameAvailable(mTrueName.getText().toString().trim())) {
                        mTrueName.requestFocus();
                        showToast(ResourceUtil.getString(this, "ebpay_error_name"));
                        break;
                    }
                }
                if (mIdArea.getVisibility() == View.VISIBLE && mIdCard.getVisibility() == View.VISIBLE) {
                    if (!CheckUtils.isIDcardAvailable(mIdCard.getText().toString().trim())) {
                        mIdCard.requestFocus();
                        showToast(ResourceUtil.getString(this, "ebpay_error_id"));
                        break;
                    }
                }
            }

            // The phone is checked whatever the state of the user area.
            if (!CheckUtils.isMobileAvailable(mMobilePhone.getRealText().toString())) {
                showToast(ResourceUtil.getStringId(this, "ebpay_error_phone"));
                mMobilePhone.requestFocus();
                break;
            }
            result = true;
        } while (false);
        return result;
    }

    @Override
    protected void doPay() {
        // 展示loading对话框
        GlobalUtil.safeShowDialog(this, 1, ResourceUtil.getString(this, "ebpay_safe_handle"));
        BindSubmitRequest bindSubmitRequest = new BindSubmitRequest(this);
        String channelNo = mBindInfo.getChannel();

        String tmpTrueName = "";
        String tmpIdCard = "";
        // Uses the same flags that hid the fields in initView, so a hidden field is replaced by
        // its cached value rather than its empty text.
        if (bindInProgress) {
            tmpTrueName = cachedText;
        } else {
            tmpTrueName = mTrueName.getText().toString();
        }
        if (pendingFlag) {
            tmpIdCard = cachedHint;
        } else {
            tmpIdCard = mIdCard.getText().toString();
        }
        // The values are stored in mBindInfo first, and the submit call below reads them back
        // through its getters.
        mBindInfo.setmName(tmpTrueName);
        mBindInfo.setmIdCard(tmpIdCard);
        mBindInfo.setmPhone(mMobilePhone.getRealText().toString());
        String strOpt = mBindInfo.getBindFlag();
        String noPwd = mBindInfo.getWithoutPay();

        String tmpOrder = "";
        String tmpSpNo = "";
        String tmpPrice = "";
        String deposit_amount = "";
        // Order number, SP number and price are sent only for origins 0 and 2. Other origins send
        // empty strings.
        if (mBindInfo.getmBindFrom() == 0
                || mBindInfo.getmBindFrom() == 2) {
            tmpOrder = mOrderNo;
            tmpSpNo = mSpNo;
            tmpPrice = mPrice;
            // deposit_amount is filled only when balance pay is enabled and every nested object
            // down to post_info is present. Otherwise it stays empty.
            if (mEnabledBalancePay) {
                DirectPayPay direct = PayDataManager.getInstance().getDirectPayPay();
                if (direct != null && direct.easypay_with_balance != null
                        && direct.easypay_with_balance.post_info != null) {
                    deposit_amount = direct.easypay_with_balance.post_info.deposit_amount;
                }

            }
        }

        // The reply is handled asynchronously by BindSecondCredit2CheckHandler, which receives
        // this activity.
        bindSubmitRequest.submit(mBindInfo.getmBankCard(), "1", mBindInfo.getmCvv(),
                mBindInfo.getmValidDate(), mBindInfo.getmName(), mBindInfo.getmPhone(), mBindInfo.getmIdCard(),
                channelNo, noPwd, strOpt, tmpOrder, tmpSpNo, tmpPrice, deposit_amount,
                new BindSecondCredit2CheckHandler(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current isFromFirst.
        outState.putBoolean(IS_BIND_FROM_FIRST, isFromFirst);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is passed in onPause so the two statistics calls pair up.
        PayStatisticsUtil.onResume(this, "BindSecondCredit2");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayStatisticsUtil.onPause(this, "BindSecondCredit2");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logd("onActivityResult requestCode=" + requestCode + "#resultCode=" + resultCode);
        // Request 0 returning code 20 is relayed to this activity's caller with the same code, and
        // this step closes. Every other result goes to the base class.
        if (requestCode == 0 && resultCode == 20) {
            setResult(resultCode); // 中转；
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

}
