/*
 * The balance payment's notify text and its set_nopass_ret value.
 */
package com.baidu.android.pay.model;

import java.io.Serializable;

public class BalancePayResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public String notify;
    public String set_nopass_ret;
}
