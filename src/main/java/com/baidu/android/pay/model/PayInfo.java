package com.baidu.android.pay.model;

import java.io.Serializable;

/** The order being paid, as the caller of BaiduPay.doPay gave it; amounts in fen. */
public class PayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mParams;
    public String mPrice;
    public String mPayAmount;
    public String mOrderNo;
    public String mGoodName;
    public String mSpNO;
    public String mPhone;
    public String payFrom;
    public String mDiscountFlag;
    public boolean mGroupPay;

    public boolean hasDiscount() {
        return "1".equals(mDiscountFlag);
    }

    public String getPayFrom() {
        return payFrom;
    }

    /** The amount to pay: after the discount when there is one. */
    public String getPrice() {
        return hasDiscount() ? mPayAmount : mPrice;
    }

    /** The balance pays part and a card the rest. */
    public void setGroupPay() {
        mGroupPay = true;
    }
}
