package com.baidu.tiebasdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * MD5 digests as lower-case hex, and a time formatter for logs.
 */
public class Md5Util {

	public static String toMd5(byte[] data) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder(32);
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** The text is taken as single-byte characters, as ImageFileUtil.readFileAsString gives a file's bytes. */
	public static String md5(String text) {
		return text == null ? null : toMd5(text.getBytes(StandardCharsets.ISO_8859_1));
	}

	public static String formatTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
	}
}
