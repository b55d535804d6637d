/*
 * Plain name and value pair of strings for a payment parameter, with no checks on either field.
 */
package com.baidu.bdgame.sdk.pay;

public class PayParam {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
