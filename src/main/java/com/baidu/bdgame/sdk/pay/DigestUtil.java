/*
 * Computes the MD5 digest of a byte array, returned either as raw bytes or as lowercase hex
 * through EncodeUtil.bytesToHex.
 */
package com.baidu.bdgame.sdk.pay;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要计算工具
 * 
 */
public class DigestUtil {

	/** MD5摘要计算 */
	public static byte[] md5Bytes(byte[] content) {
		byte[] digest = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(content, 0, content.length);
			digest = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Null only when no MD5 implementation is found; md5Hex then returns null too. A null
		// content array throws NullPointerException at content.length.
		return digest;
	}

	/** MD5摘要计算，返回十六进制字符形式 */
	public static String md5Hex(byte[] b) {

		String digest = null;
		byte[] bdigest = md5Bytes(b);
		if (bdigest != null) {
			digest = EncodeUtil.bytesToHex(bdigest);
		}
		return digest;
	}

	
}
