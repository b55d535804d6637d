/*
 * Declares one callback, onBuy, that takes a Request.
 */
package com.obdero.platform.api;

public interface Pay {
	public void onBuy(Request config);
}
