/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding. The key and IV come
 * from the bytes of the given strings in the platform default charset. Each call builds its own
 * Cipher, so the static methods share no state.
 */
package com.baidu.bdgame.sdk.pay;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

	public static byte[] encrypt(String initVector, String key, byte[] source)
			throws IllegalBlockSizeException,
			BadPaddingException,
			InvalidKeyException,
			InvalidAlgorithmParameterException,
			NoSuchAlgorithmException,
			NoSuchPaddingException {

		// The key string's byte length must be a valid AES key size (16, 24 or 32 bytes) or init
		// throws InvalidKeyException, and the IV must give exactly 16 bytes.
		final SecretKeySpec keyObj = new SecretKeySpec(key.getBytes(), "AES");
		final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keyObj, new IvParameterSpec(initVector.getBytes()));
		return cipher.doFinal(source);
	}

	public static byte[] decrypt(String initVector, String key, byte[] encrypted)
			throws NoSuchAlgorithmException,
			NoSuchPaddingException,
			InvalidKeyException,
			InvalidAlgorithmParameterException,
			IllegalBlockSizeException,
			BadPaddingException {

		final SecretKeySpec keyObj = new SecretKeySpec(key.getBytes(), "AES");
		final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// Decryption needs the same IV and key bytes used for encryption; a mismatch usually shows
		// up as BadPaddingException from doFinal.
		cipher.init(Cipher.DECRYPT_MODE, keyObj, new IvParameterSpec(initVector.getBytes()));
		return cipher.doFinal(encrypted);
	}

}
