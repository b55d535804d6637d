/*
 * Holds one shared, stateless instance, and the private constructor prevents any others.
 */
package com.baidu.bdgame.sdk.pay;

public class EmptyConfig {

    /**
     * 单例。
     */
    public static final EmptyConfig INSTANCE = new EmptyConfig();

    private EmptyConfig() {

    }
}
