package com.baidu.bdgame.sdk.pay;

/**
 * 支付结果枚举值
 */
public enum PayStatus {

    /**
     * 支付成功
     */
    success,

    /**
     * 支付失败
     */
    fail,

    /**
     * 订单提交成功
     */
    submit

}
