/*
 * Wraps the javax.crypto RSA cipher with PKCS#1 padding. It builds key pairs, or single keys from
 * modulus and exponent values, then encrypts and decrypts byte arrays by splitting them into
 * cipher-sized blocks. The string helpers convert text through a shared, settable charset (UTF-8
 * by default), so the encrypting and decrypting sides must agree on it. Failures are printed and
 * reported as a null return instead of being thrown.
 */
package com.baidu.bdgame.sdk.pay;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * 非对称加密算法，固定使用RSA算法，密钥长度512
 * 
 * 
 */
public class SignUtil {

	// RSA算法运算时的转换模式
	private static String rsaTransformation;
	private static String rsaAlgorithm;

	private static String charsetName;

	static {
		// 默认加解密模式
		rsaTransformation = "RSA/ECB/PKCS1Padding";
		rsaAlgorithm = "RSA";
		charsetName = "utf-8";
	}

	/** 创建一个基于RSA算法的密钥对，密钥长度为512位 */
	public static KeyPair generateKeyPair() {
		KeyPairGenerator kpg;
		KeyPair keyPair = null;

		try {
			kpg = KeyPairGenerator.getInstance(rsaAlgorithm);
			// 初始化密钥对生成器，创建一个512位的密钥对
			kpg.initialize(512, new SecureRandom());
			keyPair = kpg.genKeyPair();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return keyPair;
	}

	/** 根据指定的模和指数创建RSA公钥 */
	public static java.security.interfaces.RSAPublicKey createPublicKey(
			byte[] m, byte[] e) {
		// new BigInteger(byte[]) reads two's complement, so a modulus whose top byte has its high
		// bit set needs a leading zero byte or it becomes negative.
		BigInteger modulus = new BigInteger(m);
		BigInteger exponent = new BigInteger(e);
		RSAPublicKeySpec RSAPublicKeySpec = new RSAPublicKeySpec(modulus,
				exponent);
		try {
			KeyFactory keyfactory = KeyFactory.getInstance(rsaAlgorithm);
			PublicKey keyPub = keyfactory.generatePublic(RSAPublicKeySpec);
			return (RSAPublicKey) keyPub;
		} catch (NoSuchAlgorithmException e2) {
			e2.printStackTrace();
		} catch (InvalidKeySpecException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/** 根据十六进制表示的模和指数创建RSA公钥 */
	public static java.security.interfaces.RSAPublicKey createPublicKeyFromHex(
			String m, String e) {
		BigInteger modulus = new BigInteger(m, 16);
		BigInteger exponent = new BigInteger(e, 16);

		// toByteArray adds the sign byte that keeps the value positive through createPublicKey;
		// for example, hex "80" becomes the bytes {0x00, 0x80}.
		return createPublicKey(modulus.toByteArray(), exponent.toByteArray());
	}

	/** 根据指定的模和指数创建RSA私钥 */
	public static java.security.interfaces.RSAPrivateKey createPrivateKey(
			byte[] m, byte[] e) {
		BigInteger modulus = new BigInteger(m);
		BigInteger exponent = new BigInteger(e);
		RSAPrivateKeySpec rsaPrivateKeySpec = new RSAPrivateKeySpec(modulus,
				exponent);
		try {
			KeyFactory keyfactory = KeyFactory.getInstance(rsaAlgorithm);
			PrivateKey keyPri = keyfactory
					.generatePrivate(rsaPrivateKeySpec);
			return (RSAPrivateKey) keyPri;
		} catch (NoSuchAlgorithmException e2) {
			e2.printStackTrace();
		} catch (InvalidKeySpecException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/** 根据十六进制表示的模和指数创建RSA私钥 */
	public static java.security.interfaces.RSAPrivateKey createPrivateKeyFromHex(
			String m, String e) {
		BigInteger modulus = new BigInteger(m, 16);
		BigInteger exponent = new BigInteger(e, 16);

		// The same two's-complement round trip applies here as in the public-key variant.
		return createPrivateKey(modulus.toByteArray(), exponent.toByteArray());
	}

	/** 加密 */
	public static byte[] encrypt(Key key, byte[] srcbytes) {

		byte[] destbytes = null;
		try {
			Cipher cipher = Cipher.getInstance(rsaTransformation);
			cipher.init(Cipher.ENCRYPT_MODE, key);

			// Input is cut into getBlockSize() chunks, and each chunk yields an output block. For
			// example, if the provider reports 53-byte input blocks and 64-byte output, 120 bytes
			// give blocksSize 3 (53 + 53 + 14) and a 192-byte result.
			int inputBlockSize = cipher.getBlockSize();
			int outputBlockSize = cipher.getOutputSize(srcbytes.length);
			int leavedSize = srcbytes.length % inputBlockSize;
			int blocksSize = leavedSize != 0 ? srcbytes.length / inputBlockSize
					+ 1 : srcbytes.length / inputBlockSize;

			destbytes = new byte[blocksSize * outputBlockSize];

			// Each block is a separate doFinal that writes at offset i*outputBlockSize, and the
			// last, shorter block takes the remaining bytes. Empty input skips the loop and
			// returns an empty array.
			for (int i = 0; srcbytes.length - i * inputBlockSize > 0; i++) {
				if (srcbytes.length - i * inputBlockSize > inputBlockSize) {
					cipher.doFinal(srcbytes, i * inputBlockSize,
							inputBlockSize, destbytes, i * outputBlockSize);
				} else {
					cipher.doFinal(srcbytes, i * inputBlockSize,
							srcbytes.length - i * inputBlockSize, destbytes, i
									* outputBlockSize);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception, including a null input array, the partial output is discarded and
			// null is returned.
			destbytes = null;
		}

		return destbytes;
	}

	/** 加密字符串 */
	public static byte[] encryptString(Key key, String s) {
		byte[] destbytes = null;
		try {
			// Encodes with the current charsetName; an unknown charset is printed and null is
			// returned.
			destbytes = encrypt(key, s.getBytes(charsetName));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return destbytes;
	}

	/** 解密 */
	public static byte[] decrypt(Key key, byte[] srcbytes) {
		byte[] bytes = null;
		try {
			Cipher cipher = Cipher.getInstance(rsaTransformation);
			cipher.init(Cipher.DECRYPT_MODE, key);

			// Each doFinal decrypts exactly inputBlockSize bytes, so srcbytes must be a whole
			// number of blocks as written by encrypt; any exception leaves the result null.
			int inputBlockSize = cipher.getBlockSize();
			ByteArrayOutputStream bos = new ByteArrayOutputStream(64);
			for (int i = 0; srcbytes.length - i * inputBlockSize > 0; i++) {
				bos.write(cipher.doFinal(srcbytes, i * inputBlockSize,
						inputBlockSize));
			}
			bytes = bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bytes;
	}

	/** 解密并转换为字符串 */
	public static String decryptToString(Key key, byte[] srcbytes) {
		String text = null;
		try {
			byte[] bytes = decrypt(key, srcbytes);
			if (bytes != null) {
				text = new String(bytes, charsetName);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return text;
	}

	/** 获取编码 */
	public static String getCharsetName() {
		return charsetName;
	}

	/** 设置编码 */
	public static void setCharsetName(String charsetName) {
		// The field is static, so this changes every later string encryption and decryption in the
		// process.
		SignUtil.charsetName = charsetName;
	}

}
