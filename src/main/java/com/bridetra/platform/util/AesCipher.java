/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, using a key built from a
 * fixed text field, and carries the ciphertext as Base64 without line breaks. If the constructor
 * fails, the cipher stays null. After that, and after any other failure, encrypt and decrypt print
 * the stack trace and return an empty string.
 */
package com.bridetra.platform.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	private SecretKey key = null;
	private Cipher cipher = null;

	private String keyText = "YOUR_AES_KEY_16B";

	public AesCipher() {
		try {
			// getBytes uses the platform charset, and AES accepts only 16, 24 or 32 key bytes. Any
			// other length makes cipher.init throw later.
			key = new SecretKeySpec(keyText.getBytes(), "AES");
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String encrypt(String clearText) {
		String result = "";
		try {
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] encrypted = cipher.doFinal(clearText.getBytes("UTF-8"));
			// Base64 flag 0 is DEFAULT, which wraps lines, so the breaks are stripped afterwards.
			result = new String(Base64.encode(encrypted, 0));
			result = removeLineBreaks(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String decrypt(String encrypted) {
		String result = "";
		try {
			byte[] data = Base64.decode(encrypted, 0);

			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] cryptograph = cipher.doFinal(data);
			result = new String(cryptograph, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Copies every character except CR and LF. The input must not be null.
	 */
	public static String removeLineBreaks(String strText) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strText.length(); i++) {
			char ch = strText.charAt(i);
			if (ch != '\n' && ch != '\r') {
				sb.append(strText.subSequence(i, i+1));
			}
		}

		strText = new String(sb);
		return strText;
	}
}
