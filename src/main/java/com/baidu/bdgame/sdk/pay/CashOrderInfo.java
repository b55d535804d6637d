/*
 * Plain holder for a cash order result: an order serial and a parameter string, filled by
 * CashOrderRequest from the server reply.
 */
package com.baidu.bdgame.sdk.pay;

public class CashOrderInfo {

    private String orderSerial;

    private String parameter;

    public String getOrderSerial() {
        return orderSerial;
    }

    public void setOrderSerial(String orderSerial) {
        this.orderSerial = orderSerial;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

}
