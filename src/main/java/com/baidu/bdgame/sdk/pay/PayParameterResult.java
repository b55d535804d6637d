/*
 * Holds the order serial and the parameter string that PayParameterRequest reads from a successful
 * reply; both are non-empty when filled there.
 */
package com.baidu.bdgame.sdk.pay;

public class PayParameterResult {

    private String cashOrderSerial;

    private String parameter;

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }
}
