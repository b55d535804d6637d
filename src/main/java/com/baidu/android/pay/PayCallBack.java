package com.baidu.android.pay;

/** What the caller of BaiduPay.doPay hears: the state code and "statecode={N};order_no=...". */
public interface PayCallBack {
    void onPayResult(int stateCode, String payDesc);

    boolean isHideLoadingDialog();

    boolean isPreCashier();
}
