/*
 * One voucher from the balance reply: its amount as a double, its expiry time as text, and an
 * ActionList built from ActionInfo.
 */
package com.baidu.bdgame.sdk.pay;

/**
 * 代金券信息
 */
public class Voucher {

    private double amount;

    private String expireTime;

    private ActionList actionInfo;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public ActionList getActionInfo() {
        return actionInfo;
    }

    /**
     * Package-private, so only code in this package sets it, as BalanceQueryRequest does.
     */
    void setActionInfo(ActionList actionInfo) {
        this.actionInfo = actionInfo;
    }
}
