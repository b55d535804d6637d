/*
 * Wraps a card payment's or query's FastPayResult as its content.
 */
package com.baidu.android.pay.model;

public class FastPayResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;

    public FastPayResult content;
}
