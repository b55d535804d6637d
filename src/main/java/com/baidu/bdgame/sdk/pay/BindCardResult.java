/*
 * Holds the outcome of a card bind: whether SMS confirmation is required, plus the cash and bank
 * order serials. CreditCardBindRequest fills it from a successful reply, and
 * CardBindConfirmRequest and CardBindNotifyRequest read the serials back.
 */
package com.baidu.bdgame.sdk.pay;

public class BindCardResult {

    private boolean smsConfirm;
    private String cashOrderSerial;
    private String bankOrderSerial;

    public boolean isSmsConfirm() {
        return smsConfirm;
    }

    public void setSmsConfirm(boolean smsConfirm) {
        this.smsConfirm = smsConfirm;
    }

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }

    public String getBankOrderSerial() {
        return bankOrderSerial;
    }

    public void setBankOrderSerial(String bankOrderSerial) {
        this.bankOrderSerial = bankOrderSerial;
    }
}
