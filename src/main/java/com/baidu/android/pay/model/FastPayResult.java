package com.baidu.android.pay.model;

import java.io.Serializable;

/** A card payment: its order and bank numbers; from a query also its state (1 paid) and notify. */
public class FastPayResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public String order_no;
    public String bank_no;
    public int pay_state;
    public String notify;
}
