package com.baidu.tiebasdk.util;

/**
 * The device's network: none, wifi or mobile.
 */
public enum NetWorkCore$NetworkState {
	UNAVAIL, WIFI, MOBILE
}
