package com.lorvoro.sdk.entry;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** A byte stream that equals another when both hold the same bytes. */
class ComparableOutputStream extends ByteArrayOutputStream {

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ComparableOutputStream
				&& Arrays.equals(toByteArray(), ((ComparableOutputStream) obj).toByteArray());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(toByteArray());
	}
}
