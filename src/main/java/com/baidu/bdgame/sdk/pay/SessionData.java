/*
 * Holds the session key and IV; ApiRequest copies the key's first 32 bytes into request headers
 * and passes the IV to session encryption. Arrays are stored and returned without copying.
 */
package com.baidu.bdgame.sdk.pay;

public class SessionData {
	private byte[] sessionKey;
	private byte[] sessionIv;

	public byte[] getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(byte[] sessionKey) {
		this.sessionKey = sessionKey;
	}

	public byte[] getSessionIv() {
		return sessionIv;
	}

	public void setSessionIv(byte[] sessionIv) {
		this.sessionIv = sessionIv;
	}
}
