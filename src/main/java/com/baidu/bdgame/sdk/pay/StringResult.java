package com.baidu.bdgame.sdk.pay;

/**
 * 单个字符串结果值
 */
public class StringResult {

    /**
     * Plain holder for one string returned by a request.
     */
    private String value;

    /**
     * 获取请求的返回结果值
     * @return 返回的字符串结果值
     */
    public String getValue() {
        return value;
    }

    /**
     * 设置请求的返回结果值
     * @param value 返回的字符串结果值
     */
    public void setValue(String value) {
        this.value = value;
    }
}
