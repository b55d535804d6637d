package com.baidu.android.pay.data;

import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.model.GetCardInfo;

import java.io.Serializable;

/**
 * What the bind screens collect, handed from one step to the next. mBindFrom is where the bind
 * started: 0 and 2 pay the order with the new card, the others only bind or complete a card.
 */
public class BindFastInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int mBindFrom;
    private String pwd;
    private int bankType;
    private BondCard mHasBindedCard;
    private GetCardInfo mBankInfo;
    private String mBankCard;
    private String mCvv;
    private String mValidDate;
    private String mName;
    private String mIdCard;
    private String mPhone;
    private String regEx;
    private String mNeedSms;
    public String mSmsVCode;

    public int getmBindFrom() {
        return mBindFrom;
    }

    public void setmBindFrom(int bindFrom) {
        mBindFrom = bindFrom;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getBankType() {
        return bankType;
    }

    public void setBankType(int bankType) {
        this.bankType = bankType;
    }

    public BondCard getmHasBindedCard() {
        return mHasBindedCard;
    }

    public void setmHasBindedCard(BondCard card) {
        mHasBindedCard = card;
    }

    public GetCardInfo getmBankInfo() {
        return mBankInfo;
    }

    public void setmBankInfo(GetCardInfo info) {
        mBankInfo = info;
    }

    public String getmBankCard() {
        return mBankCard;
    }

    public void setmBankCard(String card) {
        mBankCard = card;
    }

    public String getmCvv() {
        return mCvv;
    }

    public void setmCvv(String cvv) {
        mCvv = cvv;
    }

    public String getmValidDate() {
        return mValidDate;
    }

    public void setmValidDate(String date) {
        mValidDate = date;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String name) {
        mName = name;
    }

    public String getmIdCard() {
        return mIdCard;
    }

    public void setmIdCard(String idCard) {
        mIdCard = idCard;
    }

    public String getmPhone() {
        return mPhone;
    }

    public void setmPhone(String phone) {
        mPhone = phone;
    }

    public String getRegEx() {
        return regEx;
    }

    public void setRegEx(String regEx) {
        this.regEx = regEx;
    }

    /** "1" when the wallet, not the bank, sends the SMS code that must be checked. */
    public void setmNeedSms(String needSms) {
        mNeedSms = needSms;
    }

    public boolean isNeedCheckSms() {
        return "1".equals(mNeedSms);
    }

    public boolean isRealPay() {
        return mBindFrom == 0 || mBindFrom == 2;
    }

    /** "1" when the card is bound without paying. */
    public String getWithoutPay() {
        return isRealPay() ? "0" : "1";
    }

    /** "1": keep the card bound after this step. */
    public String getBindFlag() {
        return "1";
    }

    public String getChannel() {
        return mBankInfo != null && mBankInfo.channel_info != null ? mBankInfo.channel_info.channel_no : "";
    }
}
