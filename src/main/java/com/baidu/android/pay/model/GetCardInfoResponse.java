/*
 * Carries a card number's GetCardInfo, with its bank, type and channel, as content.
 */
package com.baidu.android.pay.model;

public class GetCardInfoResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;

    public GetCardInfo content;
}
