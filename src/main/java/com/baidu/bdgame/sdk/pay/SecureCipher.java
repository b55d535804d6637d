/*
 * Wraps a triple-DES key for CBC encryption and decryption with PKCS7 padding. Constructors either
 * generate a random key or build one from caller bytes or a string, padded to 24 bytes. Encrypt
 * and decrypt each create a new Cipher and take the IV from the first 8 bytes of the encoded key.
 * A ciphertext therefore decrypts only with the same key bytes.
 */
package com.baidu.bdgame.sdk.pay;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES对称加密，CBC模式，IV取密钥前8字节
 */
public class SecureCipher {
	private SecretKeyFactory keyFactory;
	/**
	 * Set by each constructor on success. If key setup fails it stays null, and encrypt, decrypt
	 * and getKey then throw NullPointerException.
	 */
	private SecretKey secretKey;
	private KeySpec keySpec;

	private String transformation = "DESede/CBC/PKCS7Padding";

	private String charsetName = "utf-8";

	public SecureCipher() {
		try {
			KeyGenerator keyGen = KeyGenerator.getInstance("DESede");
			secretKey = keyGen.generateKey();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	public SecureCipher(String keyStr) {
		try {
			// Uses the charset in force at construction; calling setCharsetName later does not
			// change the key.
			byte[] key = keyStr.getBytes(charsetName);
			initKey(key);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	public SecureCipher(byte[] key) {

		initKey(key);
	}

	private void initKey(byte[] key) {
		try {
			keyFactory = SecretKeyFactory.getInstance("DESede");
			keySpec = new DESedeKeySpec(padKey(key));
			secretKey = keyFactory.generateSecret(keySpec);

		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/** 补长密钥到24字节 */
	private byte[] padKey(byte[] key) {
		// DESedeKeySpec rejects keys shorter than 24 bytes and reads only the first 24. Shorter
		// keys get zero bytes appended, so a 16-byte key becomes those bytes plus 8 zeros. Longer
		// keys pass through unchanged.
		final int keySize = 24;
		byte[] newKey = key;
		int len = key.length;

		// 根据长度建立新数组
		if (key.length < keySize) {
			newKey = new byte[keySize];
			byte[] moreByte = new byte[keySize - len];
			for (int i = 0; i < keySize - len; i++) {
				moreByte[i] = 0;
			}
			System.arraycopy(key, 0, newKey, 0, len);
			System.arraycopy(moreByte, 0, newKey, len, keySize - len);
		}

		return newKey;
	}

	/** 加密 */
	public byte[] encrypt(byte[] src) throws NoSuchPaddingException,
			NoSuchAlgorithmException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException, Exception {

		// CBC参数
		IvParameterSpec iv = getIv(secretKey.getEncoded());

		// 加密
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

		// 执行加密
		byte[] dest = cipher.doFinal(src);
		return dest;

	}

	/** 加密字符串 */
	public byte[] encryptString(String src) throws InvalidKeyException,
			NoSuchPaddingException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, Exception {

		return encrypt(src.getBytes(charsetName));
	}

	/** CBC参数 */
	private static IvParameterSpec getIv(byte[] key) {
		// CBC参数
		byte[] ivkey = new byte[8];
		// Needs at least 8 key bytes; keys set by the constructors encode to 24.
		System.arraycopy(key, 0, ivkey, 0, 8);

		IvParameterSpec iv = new IvParameterSpec(ivkey);
		return iv;
	}

	/** 解密 */
	public byte[] decrypt(byte[] src) throws Exception {

		// CBC参数
		IvParameterSpec iv = getIv(secretKey.getEncoded());

		// 解密
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

		// 执行解密
		byte[] dest = cipher.doFinal(src);
		return dest;
	}

	/** 解密为字符串 */
	public String decryptToString(byte[] src) throws Exception {

		byte[] dec = decrypt(src);
		// charsetName must match the charset used when the text was encrypted, or multibyte text
		// decodes wrongly.
		return new String(dec, charsetName);

	}

	/** 密钥 */
	public byte[] getKey() {
		return secretKey.getEncoded();
	}

	/** 字符集 */
	public String getCharsetName() {
		return charsetName;
	}

	/** 字符集 */
	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
	}

}
