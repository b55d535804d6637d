/*
 * Single-method contract for stopping a pending operation; LoginTask implements it.
 */
package com.baidu.bdgame.sdk.pay;

public interface Cancelable {

    public void cancel();

}
