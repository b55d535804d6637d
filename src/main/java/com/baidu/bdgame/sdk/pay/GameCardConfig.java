/*
 * Mutable holder for a game-card configuration: a name, a rate, lists of channel ids and excluded
 * ids, and a list of amounts.
 */
package com.baidu.bdgame.sdk.pay;

import java.util.ArrayList;
import java.util.List;

public class GameCardConfig {

    /**
     * 名称。
     */
    private String name;

    /**
     * The lists start empty rather than null. The setters accept any list, including null, and the
     * getters return the stored list itself, so callers' edits change this config.
     */
    private List<Integer> channelIds = new ArrayList<Integer>(1);

    private List<Integer> excludedIds = new ArrayList<Integer>(1);

    /**
     * Rate is 0 until setRate is called.
     */
    private double rate;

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

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public List<Integer> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<Integer> channelIds) {
        this.channelIds = channelIds;
    }

    public List<Integer> getExcludedIds() {
        return excludedIds;
    }

    public void setExcludedIds(List<Integer> excludedIds) {
        this.excludedIds = excludedIds;
    }

    public List<Long> getAmounts() {
        return amounts;
    }

    public void setAmounts(List<Long> amounts) {
        this.amounts = amounts;
    }
}
