/*
 * Converts between byte arrays and lowercase hex text, two characters per byte.
 */
package com.baidu.bdgame.sdk.pay;

/**
 * 字节、字符串编码工具， 可实现byte[]与十六进制字符串之间的转换
 *
 */
public class EncodeUtil {

	/** 十六进制支持的16个字符 */
	private static char [] hexDigits = {
			'0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b',
			'c', 'd', 'e', 'f' };

	/** 十六进制字符串转换为byte[] */
	public static byte[] hexToBytes (String s) throws IllegalArgumentException{
		//把字符串转换为字符数组
		char[] cs = s.toCharArray();
		//检查长度是否是2的倍数
		if (cs.length % 2 != 0) {
			// Odd lengths throw here. Later, a non-hex pair throws NumberFormatException, and a
			// pair such as "ff" parses to 255, which the cast turns into byte -1.
			throw new IllegalArgumentException();
		}

		//把转换后的字符转义存放在字节数组中
		byte[] bytes = new byte[cs.length / 2];
		//把每个十六进制子进行转换
		for (int i = 0; i < cs.length; i+=2) {
			//把一个字节数 形成两个十六进制数的字符串
			String ch = new String(cs, i, 2);
			//先转换为10进制数，在转换为 2进制数byte
			bytes[i / 2] = (byte)Integer.parseInt(ch, 16);
		}

		return bytes;
	}
	/**
	 * Each byte becomes two chars, high nibble first: 0xA7 gives "a7" and -1 gives "ff".
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder buf = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// Masking before the unsigned shift keeps the index within 0 to 15 whatever the byte's
			// sign.
			buf.append(hexDigits[(bytes[i] & 0xf0) >>> 4]);
			buf.append(hexDigits[bytes[i] & 0x0f]);
		}
		return buf.toString();
	}

}
