/*
 * First credit-card bind screen: it shows the bank name, collects expiry date and CVV, and then
 * either submits the bind at once or hands off to BindSecondCredit2Activity. initView sets
 * needPhoneCheck only when a pay password exists and both name and ID are already known. That flag
 * decides whether isFormValid also checks the phone. It also decides whether doPay sends a
 * BindSubmitRequest, answered through BindSecondCreditCheckHandler, or starts the second screen
 * with mBindInfo in the extras. Result code 20 from that child, started with request code 0, is
 * passed up and closes this screen too.
 */
package com.baidu.android.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.model.DirectPayPay;
import com.baidu.android.pay.model.GetCardInfo;
import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.request.BindSubmitRequest;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.CheckUtils;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;

public class BindSecondCreditAcitvity extends BindBaseActivity {

    /**
     * True only when no identity fields are missing, so this screen takes the phone and submits
     * directly. False leaves the remaining fields to BindSecondCredit2Activity.
     */
    private boolean needPhoneCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tongji(StatServiceEvent.NEXT_SECOND_CREDIT1);
    }

    @Override
    protected void initView(String title) {
        super.initView(title);
        setTitleText("ebpay_add_bankcard");
        String bankName = "";
        // The bank name comes from the card lookup result when there is one, otherwise from the
        // already bound card. When neither exists the name stays empty and the label is not
        // changed.
        GetCardInfo cardInfo = mBindInfo.getmBankInfo();
        if (cardInfo != null) {
            bankName = cardInfo.card_info.bank_name;
        } else {
            BondCard cardInfo1 = mBindInfo.getmHasBindedCard();
            if (cardInfo1 != null) {
                bankName = cardInfo1.bank_name;
            }
        }

        setSubTitle(ResourceUtil.getString(this, "ebpay_choose_credit_type"));
        setTipTopLeft(ResourceUtil.getString(this, "ebpay_safe_encrypt"));

        hideCardNameArea();
        hideCardArea();
        hideLineBankArea();
        // For a bank name "X", the label becomes "X " followed by the ebpay_pay_mode_credit
        // string.
        if (!TextUtils.isEmpty(bankName)) {
            mBankName.setText(bankName + " " + ResourceUtil.getString(this, "ebpay_pay_mode_credit"));
        }

        switch (mBindInfo.getmBindFrom()) {
        case 0:
        case 1:
        case 2:
        case 5:
            // The name and ID sources follow the same rule as in BindSecondCredit2Activity:
            // sources 2 and 5 use the bound card, sources 0 and 1 use PayDataManager.
            if (PayDataManager.getInstance().hasPayPassword()) {
                if (mBindInfo.getmBindFrom() == 2
                        || mBindInfo.getmBindFrom() == 5) {
                    BondCard bondCard = mBindInfo.getmHasBindedCard();
                    bindInProgress = bondCard.hasName();
                    pendingFlag = bondCard.hasId();
                    cachedText = bondCard.true_name;
                    cachedHint = bondCard.certificate_code;
                } else {
                    cachedText = PayDataManager.getInstance().getTrueName();
                    bindInProgress = !TextUtils.isEmpty(cachedText);
                    cachedHint = PayDataManager.getInstance().getCertificateCode();
                    pendingFlag = !TextUtils.isEmpty(cachedHint);
                }
                // With both name and ID known, only the phone is still needed, so the SMS rows and
                // the user block are hidden and the phone is checked here. Otherwise the user,
                // contact and protocol areas are hidden and the missing data is left for the next
                // screen.
                if (bindInProgress && pendingFlag) {
                    needPhoneCheck = true;
                    hideSmsCodeArea();
                    hideLineSmsCodeIdArea();
                    hideUserArea();
                } else {
                    needPhoneCheck = false;
                    hideUserArea();
                    hideContactArea();
                    hideProtocolArea();
                }

            } else {
                // Without a pay password the layout matches the incomplete-identity branch, and
                // needPhoneCheck stays false, so doPay moves on to the next screen.
                hideUserArea();
                hideContactArea();
                hideProtocolArea();
            }
            break;

        case 3:
            // Source 3 also leaves needPhoneCheck false and always continues to the next screen.
            setTitleText("ebpay_title_find_pwd");
            hideUserArea();
            hideContactArea();
            hideProtocolArea();
            break;
        }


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
        do {
            // Expiry must be exactly five characters, with a month from 01 to 12 in the first two.
            // For example, "13/27" fails the month check and "1/27" fails the length check.
            String date = mDate.getText().toString();
            if (TextUtils.isEmpty(date)) {
                showToast(ResourceUtil.getStringId(this, "ebpay_error_date"));
                mDate.requestFocus();
                break;
            }

            if (date.length() != 5) {
                showToast(ResourceUtil.getStringId(this, "ebpay_format_date"));
                // 获取焦点
                mDate.requestFocus();
                break;
            }
            String month;
            try {
                month = date.substring(0, 2);
                LogUtil.logd("month=" + month);
                int m = Integer.parseInt(month);
                if (m <= 0 || m > 12) {
                    showToast(ResourceUtil.getStringId(this, "ebpay_format_date"));
                    mDate.requestFocus();
                    break;
                }
            } catch (Exception e) {
                // do nothing

            }
            if (!CheckUtils.isBandCardEndAvailable(mCvv2.getText().toString())) {
                // 如果cvv为空
                showToast(ResourceUtil.getStringId(this, "ebpay_error_cvv"));
                // 获取焦点
                mCvv2.requestFocus();
                break;
            }
            // The phone is validated only when it will be submitted from this screen.
            if (needPhoneCheck) {
                if (!CheckUtils.isMobileAvailable(mMobilePhone.getRealText().toString())) {
                    showToast(ResourceUtil.getString(this, "ebpay_error_phone"));
                    mMobilePhone.requestFocus();
                    break;
                }
            }
            result = true;
        } while (false);
        return result;
    }

    @Override
    protected void doPay() {
        // CVV and expiry are stored before branching, so both paths carry them in mBindInfo. The
        // slash is stripped, so "09/27" becomes "0927".
        mBindInfo.setmCvv(mCvv2.getText().toString());
        String valid = mDate.getText().toString();
        valid = valid.replace("/", "");
        mBindInfo.setmValidDate(valid);
        if (needPhoneCheck) {
            // 展示loading对话框
            GlobalUtil.safeShowDialog(this, 1, ResourceUtil.getString(this, "ebpay_safe_handle"));
            String phone = mMobilePhone.getRealText().toString();
            mBindInfo.setmPhone(phone);
            // cachedText and cachedHint were filled in initView; needPhoneCheck being true means
            // both were flagged as present there.
            mBindInfo.setmName(cachedText);
            mBindInfo.setmIdCard(cachedHint);
            BindSubmitRequest bindSubmitRequest = new BindSubmitRequest(this);
            String channelNo = mBindInfo.getChannel();
            String noPwd = mBindInfo.getWithoutPay();
            String strOpt = mBindInfo.getBindFlag();

            String tmpOrder = "";
            String tmpSpNo = "";
            String tmpPrice = "";
            String deposit_amount = "";
            // As on the second screen, order, merchant and price go only with sources 0 and 2. The
            // deposit amount is added only when balance pay is on and the whole DirectPayPay chain
            // is non-null.
            if (mBindInfo.getmBindFrom() == 0
                    || mBindInfo.getmBindFrom() == 2) {
                tmpOrder = mOrderNo;
                tmpSpNo = mSpNo;
                tmpPrice = mPrice;
                if (mEnabledBalancePay) {
                    DirectPayPay direct = PayDataManager.getInstance().getDirectPayPay();
                    if (direct != null && direct.easypay_with_balance != null
                            && direct.easypay_with_balance.post_info != null) {
                        deposit_amount = direct.easypay_with_balance.post_info.deposit_amount;
                    }

                }
            }
            bindSubmitRequest
                    .submit(mBindInfo.getmBankCard(), "1", mBindInfo.getmCvv(), mBindInfo.getmValidDate(),
                            mBindInfo.getmName(), mBindInfo.getmPhone(), mBindInfo.getmIdCard(), channelNo, noPwd,
                            strOpt, tmpOrder, tmpSpNo, tmpPrice, deposit_amount,
                            new BindSecondCreditCheckHandler(this));

        } else {
            // The launching extras are reused and extended with mBindInfo under
            // "deliver_bind_info". Request code 0 here is what onActivityResult tests for.
            Bundle b = getIntent().getExtras();
            b.putSerializable("deliver_bind_info", mBindInfo);
            startActivityForResultWithExtras(b, BindSecondCredit2Activity.class, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayStatisticsUtil.onResume(this, "BindSecondCredit");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayStatisticsUtil.onPause(this, "BindSecondCredit");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logd("onActivityResult requestCode=" + requestCode + "#resultCode=" + resultCode);
        // Result 20 from the second screen is passed to this screen's caller and this screen
        // closes; other results go to the base class.
        if (requestCode == 0 && resultCode == 20) {
            setResult(resultCode);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
