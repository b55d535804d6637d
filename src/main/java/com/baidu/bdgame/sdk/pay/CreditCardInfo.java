/*
 * Plain holder for a bound bank card. Of its three fields, BindCardConfirmRequest reads only the
 * bind id, which it sends as BindId.
 */
package com.baidu.bdgame.sdk.pay;

/**
 * 银行卡信息
 */
public class CreditCardInfo {

    private String bindId;

    private String bankName;

    private String cardNo;

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
