/*
 * The server's answer to a balance payment, with its result in content.
 */
package com.baidu.android.pay.model;

public class BalancePayResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;

    public BalancePayResult content;
}
