/*
 * Mutable holder for a recharge-card configuration: a name, lists of type ids and limit ids, and a
 * list of amounts.
 */
package com.baidu.bdgame.sdk.pay;

import java.util.ArrayList;
import java.util.List;

public class RechargeCardConfig {

    /**
     * 名称。
     */
    private String name;

    /**
     * The id lists start empty with capacity 1. The setters replace them with any list, including
     * null, and the getters return the stored list itself.
     */
    private List<Integer> typeIds = new ArrayList<Integer>(1);

    private List<Integer> limitIds = new ArrayList<Integer>(1);

    /**
     * 金额列表。
     */
    private List<Long> amounts = new ArrayList<Long>();


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Long> getAmounts() {
        return amounts;
    }

    public void setAmounts(List<Long> amounts) {
        this.amounts = amounts;
    }

    public List<Integer> getTypeIds() {
        return typeIds;
    }

    public void setTypeIds(List<Integer> typeIds) {
        this.typeIds = typeIds;
    }

    public List<Integer> getLimitIds() {
        return limitIds;
    }

    public void setLimitIds(List<Integer> limitIds) {
        this.limitIds = limitIds;
    }
}
