/*
 * Holds the platform order serial that CashOrderRequest3 reads from a successful reply.
 */
package com.baidu.bdgame.sdk.pay;

public class CashOrderResult {

    private String cashOrderSerial;

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }
}
