package com.baidu.android.pay.model;

import java.io.Serializable;

/** What the caller gets back about a payment. */
public class PayStateContent implements Serializable {
    private static final long serialVersionUID = 1L;

    public String order_no;
    public String notify;
    public String set_nopass_ret;
    public String mBaizhuanfen;
}
