/*
 * Holds the order serial and the jump URL that PayJumpRequest reads from a successful reply; both
 * are non-empty when set there.
 */
package com.baidu.bdgame.sdk.pay;

public class PayJumpResult {

    private String jumpUrl;

    private String cashOrderSerial;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }
}
