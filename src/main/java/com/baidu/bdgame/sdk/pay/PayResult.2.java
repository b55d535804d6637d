package com.baidu.bdgame.sdk.pay;

import java.util.List;

public class PayResult {
    private PayChannel first;

    private PayChannel second;

    /**
     * First and second are held apart from the group list; all three are null until set.
     */
    private List<PayChannel> groups;

    public PayChannel getFirst() {
        return first;
    }

    public void setFirst(PayChannel first) {
        this.first = first;
    }

    public PayChannel getSecond() {
        return second;
    }

    public void setSecond(PayChannel second) {
        this.second = second;
    }

    public List<PayChannel> getGroups() {
        return groups;
    }

    public void setGroups(List<PayChannel> groups) {
        this.groups = groups;
    }

}
