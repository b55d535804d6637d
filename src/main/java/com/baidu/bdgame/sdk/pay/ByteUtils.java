/*
 * Converts between Java primitives and fixed-width byte arrays in either byte order, and between
 * strings and byte arrays. Encoders fill arrays by shifting and masking, and decoders fold the
 * bytes back with a sign correction. The swapEndian methods chain a little-endian encoder with a
 * big-endian decoder to reverse the byte order. Decoders read fixed indexes, so a shorter array
 * throws ArrayIndexOutOfBoundsException.
 */
package com.baidu.bdgame.sdk.pay;

/**
 * 字节工具类，包含部分数据类型之间的转换方法
 */
public class ByteUtils {

	/** 整形转换为4字节小端数组，低位在前，高位在后 */
	public static byte[] intToBytesLittleEndian(int num) {
		byte[] b = new byte[4];
		// Byte 0 takes the lowest 8 bits: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
		b[0] = (byte) (num & 0xff);
		b[1] = (byte) ((num >> 8) & 0xff);
		b[2] = (byte) ((num >> 16) & 0xff);
		b[3] = (byte) ((num >> 24) & 0xff);
		return b;
	}

	/** 整形转换为4字节大端数组，高位在前，低位在后 */
	public static byte[] intToBytesBigEndian(int num) {
		byte[] b = new byte[4];
		// Same bytes in reverse slots: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
		b[3] = (byte)(num & 0xff);
		b[2] = (byte)((num >> 8) & 0xff);
		b[1] = (byte)((num >> 16) & 0xff);
		b[0] = (byte)((num >> 24) & 0xff);

		return b;
	}

	/** 短整形转换为2字节小端数组，高位在后，低位在前 */
	public static byte[] shortToBytesLittleEndian(short num) {
		byte[] b = new byte[2];
		b[0] = (byte) (num & 0xff);
		b[1] = (byte) ((num >> 8) & 0xff);
		return b;
	}

	/** 短整形转换为2字节大端数组，高位在前，低位在后 */
	public static byte[] shortToBytesBigEndian(short num) {
		byte[] b = new byte[2];
		b[1] = (byte)(num & 0xff);
		b[0] = (byte)((num >> 8) & 0xff);

		return b;
	}

	/** 浮点数转换为小端字节数组 */
	public static byte[] floatToBytesLittleEndian(float num) {
		// Encodes the raw IEEE 754 bit pattern, which the bytesToFloat methods turn back into a
		// float.
		return intToBytesLittleEndian(Float.floatToRawIntBits(num));
	}

	/** 浮点数转换为大端字节数组 */
	public static byte[] floatToBytesBigEndian(float num) {
		return intToBytesBigEndian(Float.floatToRawIntBits(num));
	}

	/** 把字符串转换为至少指定字节数的数组，不足的部分用空格填充 */
	public static byte[] getBytesPadded(String s, int size) {
		// Counts bytes in the platform default charset, not characters, and re-encodes on each
		// pass. For example, "ab" with size 4 yields "ab  ", while "abcdef" with size 4 is
		// returned unpadded at six bytes.
		while (s.getBytes().length < size) {
			s = s + " ";
		}
		return s.getBytes();
	}
	
	/** 把字节数组逐字节转换为字符串 */
	public static String bytesToString(byte[] b) {
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xff reads each byte as an unsigned value 0 to 255 and uses the char
			// with that code, so byte -1 becomes char 255.
			char ch = (char) (b[i] & 0xff);
			sb.append(ch);
		}

		return sb.toString();
	}
	
	/** 把字符串转换为字节数组 */
	public static byte[] stringToBytes(String s) {
		return s.getBytes();
	}

	/** 把大端字节数组转换为整形 */
	public static int bytesToIntBigEndian(byte[] b) {
		int value = 0;
		// The loop adds the first three bytes, and each later multiply by 256 shifts them left; a
		// negative byte gets 256 added so it reads as unsigned. {1, 2, 3, 4} gives 0x01020304 =
		// 16909060. When byte 0 is 0x80 or more, the int multiply wraps, yielding the matching
		// negative two's-complement value.
		for (int i = 0; i < 3; i++) {

			if (b[i] >= 0) {
				value = value + b[i];
			} else {
				value += (256);
				value = value + b[i];
			}

			value *= 256;
		}

		if (b[3] >= 0) {
			value = value + b[3];
		} else {
			value += 256;
			value = value + b[3];
		}
		return value;
	}

	/** 把小端字节数组转换为整形 */
	public static int bytesToIntLittleEndian(byte[] b) {
		int value = 0;
		for (int i = 0; i < 3; i++) {

			// Mirror of the big-endian loop: it reads indexes 3, 2, 1, then index 0 last as the
			// low byte.
			if (b[3 - i] >= 0) {
				value = value + b[3 - i];
			} else {
				value += (256);
				value = value + b[3 - i];
			}

			value *= 256;
		}

		if (b[0] >= 0) {
			value = value + b[0];
		} else {
			value += 256;
			value = value + b[0];
		}
		return value;
	}

	/** 把大端字节数组转换为短整形 */
	public static short bytesToShortBigEndian(byte[] b) {
		int value = 0;

		if (b[0] >= 0) {
			value += b[0];
		} else {
			value += 256;
			value += b[0];
		}
		value *= 256;

		if (b[1] >= 0) {
			value = value + b[1];
		} else {
			value += 256;
			value = value + b[1];
		}
		// The cast keeps the low 16 bits, so {0xFF, 0xFE} builds 65534 and returns -2.
		return (short) value;
	}

	/** 把小端字节数组转换为短整形 */
	public static short bytesToShortLittleEndian(byte[] b) {
		int value = 0;

		if (b[1] >= 0) {
			value += b[1];
		} else {
			value += 256;
			value += b[1];
		}
		value *= 256;

		if (b[0] >= 0) {
			value = value + b[0];
		} else {
			value += 256;
			value = value + b[0];
		}
		return (short) value;
	}

	/** 把4字节大端数组转换为浮点数 */
	public static float bytesToFloatBigEndian(byte[] b) {
		// Masking each byte with 0xFF stops sign extension before the shift; the resulting int
		// bits are reinterpreted as a float, not converted numerically.
		return Float.intBitsToFloat(b[3] & 0xFF | (b[2] & 0xFF) << 8
				| (b[1] & 0xFF) << 16 | (b[0] & 0xFF) << 24);
	}

	/** 把4字节小端数组转换为浮点数 */
	public static float bytesToFloatLittleEndian(byte[] b) {
		return Float.intBitsToFloat(b[0] & 0xFF | (b[1] & 0xFF) << 8
				| (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24);
	}

	/** 把指定的字节数组反序，生成并返回一个新的数组 */
	public static byte[] reverseBytes(byte[] b) {
		int n = b.length;
		byte[] b2 = new byte[n];
		for (int i = 0; i < n; i++) {
			// Index i lands at n-1-i; an empty array gives a new empty array.
			b2[n - i - 1] = b[i];
		}
		return b2;
	}

	public static void printBytes(byte[] b) {

		int n = b.length;
		for (int i = 0; i < n; i++) {
			System.out.print(b[i] + " ");
		}

		System.out.println("");
	}

	public static void buildBytesString(byte[] b) {

		int n = b.length;
		String msg = "";
		for (int i = 0; i < n; i++) {
			msg += (b + " ");
		}
	}

	/** 把整形小端顺序转换为大端顺序 */
	public static int swapEndianInt(int num) {
		// Writing little-endian and reading big-endian reverses the byte order: 1 becomes {1, 0,
		// 0, 0}, which reads as 0x01000000 = 16777216.
		byte[] bs = intToBytesLittleEndian(num);
		return bytesToIntBigEndian(bs);
	}

	/** 把短整形小端顺序转换为大端顺序 */
	public static short swapEndianShort(short num) {
		byte[] bs = shortToBytesLittleEndian(num);
		// Same trick on two bytes: 1 gives {1, 0}, which reads as 256.
		return bytesToShortBigEndian(bs);
	}
	
	/** 把浮点数小端顺序转换为大端顺序 */
	public static float swapEndianFloat(float num) {
		byte[] bs = floatToBytesLittleEndian(num);
		return bytesToFloatBigEndian(bs);
	}
}
