/*
 * Holds a record's type, count, amount and float rate, plus a list of Voucher items. Each of the
 * three factories builds a record with count 1 and rate 1.0, so its scaled value is simply amount
 * × 100. getPercent passes this record to NumberUtils.computeRatio.
 */
package com.baidu.bdgame.sdk.pay;

import java.util.ArrayList;
import java.util.List;

/**
 * 带类型、数量、金额和汇率的记录，用于统一计算。
 */
public class PayRecord {

    /**
     * 记录类型。
     */
    public interface Type {
        /**
         * These are the codes set by createIncome, createExpense and createRefund, in that order.
         */
        int TYPE_INCOME = 0;
        int TYPE_EXPENSE = 1;
        int TYPE_REFUND = 2;
    }

    /**
     * 汇率。
     */
    public interface Ratio {
        /**
         * All three rate constants are 1.0f.
         */
        float RATE_MID = 1.0f;
        float RATE_LOW = 1.0f;
        float RATE_HIGH = 1.0f;
    }

    /**
     * Starts as an empty list, so getItems returns a list until setItems replaces it.
     */
    private List<Voucher> items = new ArrayList<Voucher>(1);

    /**
     * 类型。
     */
    private int type;

    /**
     * 数量。
     */
    private int count;

    /**
     * 金额。
     */
    private long amount;

    /**
     * 汇率。
     */
    private float rate;

    public List<Voucher> getItems() {
        return items;
    }

    public void setItems(List<Voucher> items) {
        this.items = items;
    }

    /**
     * For example, createIncome(5) gives a record whose getPercent is 5 × 1.0 × 100 / 1 = 500.
     */
    public static PayRecord createIncome(int point) {
        PayRecord item = new PayRecord();
        item.setType(Type.TYPE_INCOME);

        item.setCount(1);
        item.setAmount(point);
        item.setRate(1.0f);
        return item;
    }

    public static PayRecord createExpense(int point) {
        PayRecord item = new PayRecord();
        item.setType(Type.TYPE_EXPENSE);

        item.setCount(1);
        item.setAmount(point);
        item.setRate(1.0f);
        return item;
    }

    public static PayRecord createRefund(int point) {
        PayRecord item = new PayRecord();
        item.setType(Type.TYPE_REFUND);

        item.setCount(1);
        item.setAmount(point);
        item.setRate(1.0f);
        return item;
    }

    /**
     * 按汇率和数量换算后的金额（乘以100）。
     */
    public long getPercent() {
        return NumberUtils.computeRatio(this);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    /**
     * Only a strictly positive amount counts; zero and negative amounts return false.
     */
    public boolean hasAmount() {
        return this.amount > 0;
    }
}
