package com.bridetra.platform.util;

/**
 * A phone number must be 11 digits starting with 1.
 */
public class PhoneValidator {

	private PhoneValidator() {
	}

	public static boolean isInvalid(String phone) {
		return phone == null || !phone.matches("1[0-9]{10}");
	}
}
