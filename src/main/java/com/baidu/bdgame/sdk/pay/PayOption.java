/*
 * Mutable description of one payment option. It holds a typed data payload, display fields (name,
 * logo, url, code, description, hint), a status, an allowed amount range and a list of preset
 * amounts.
 */
package com.baidu.bdgame.sdk.pay;

import java.util.ArrayList;
import java.util.List;

public class PayOption<T> {
    private T data;

    private String url;

    private String logo;

    private String name;

    private String code;

    /**
     * Description and hint default to empty strings rather than null. Name, url, logo, code and
     * data start as null.
     */
    private String description = "";

    /**
     * Status is 0 until setStatus is called.
     */
    private int status = 0;

    /**
     * The range defaults to 0 through Long.MAX_VALUE, so an unset range covers every non-negative
     * long.
     */
    private long minAmount = 0L;

    private long maxAmount = Long.MAX_VALUE;

    /**
     * Preset amounts start as an empty list. getAmounts returns the stored list itself, so
     * callers' edits change this option.
     */
    private List<Long> amounts = new ArrayList<Long>(1);

    private String hint = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(long minAmount) {
        this.minAmount = minAmount;
    }

    public long getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(long maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<Long> getAmounts() {
        return amounts;
    }

    public void setAmounts(List<Long> amounts) {
        this.amounts = amounts;
    }
}
