/*
 * Hashes bytes with MD5 and renders the 16-byte digest as 32 hex characters. bytesToHex appends
 * the given string after every byte pair. A missing MD5 provider yields an empty string.
 */
package com.bridetra.platform.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
	public static String md5Hex(final byte[] bytes, final boolean uppercase) {
		String dataMd5 = "";
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(bytes);
			dataMd5 = bytesToHex(digest.digest(), "", uppercase);
		} catch (final NoSuchAlgorithmException e) {
		}
		return dataMd5;
	}

	public static String bytesToHex(final byte[] bytes, final String prefix,
			final boolean uppercase) {
		final StringBuilder sb = new StringBuilder();
		for (final byte b : bytes) {
			// Masking turns a signed byte such as -1 into 255, giving ff. A value like 10 gives a,
			// which the check below pads to 0a.
			String s = Integer.toHexString(0xFF & b);
			if (uppercase) {
				s = s.toUpperCase();
			}

			if (s.length() == 1) {
				sb.append("0");
			}
			sb.append(s).append(prefix);
		}
		return sb.toString();
	}
}
