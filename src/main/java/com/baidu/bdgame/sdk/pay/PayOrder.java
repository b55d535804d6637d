/*
 * Payment-side copy of a PayOrderInfo: order serial, product name, ratio and total price in cents,
 * plus a balance in cents and whether a price was given.
 */
package com.baidu.bdgame.sdk.pay;

import com.baidu.platformsdk.PayOrderInfo;

public class PayOrder {

    private String cooperatorOrderSerial;
    private String productName;
    private long totalPriceCent;
    private long balanceCent = 0;
    private int ratio;

    /**
     * True only when the source total price is above zero; a zero or negative price marks the
     * order as unpriced.
     */
    private boolean priced;

    private PayOrder() {
    }

    /**
     * The constructor is private, so this factory is the only way to build an order. The balance
     * is not copied and stays 0 until setBalanceCent is called.
     */
    public static PayOrder fromPayOrderInfo(PayOrderInfo orderInfo) {
        PayOrder payOrder = new PayOrder();

        payOrder.setCooperatorOrderSerial(orderInfo.getCooperatorOrderSerial());
        payOrder.setProductName(orderInfo.getProductName());
        payOrder.setRatio(orderInfo.getRatio());
        payOrder.setTotalPriceCent(orderInfo.getTotalPriceCent());

        // For example, a total of 600 cents gives priced true, while 0 gives false; later calls to
        // setTotalPriceCent do not update this flag.
        if (orderInfo.getTotalPriceCent() > 0) {
            payOrder.priced = true;
        } else {
            payOrder.priced = false;
        }

        return payOrder;
    }

    public boolean isPriced() {
        return priced;
    }

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getTotalPriceCent() {
        return totalPriceCent;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public long getBalanceCent() {
        return balanceCent;
    }

    public void setBalanceCent(long balanceCent) {
        this.balanceCent = balanceCent;
    }

}
