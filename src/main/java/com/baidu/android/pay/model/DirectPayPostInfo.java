package com.baidu.android.pay.model;

import java.io.Serializable;

/** What a pay request posts back: the amount (fen), the deposit amount and the count. */
public class DirectPayPostInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String amount;
    public String deposit_amount;
    public String count;
}
