package com.baidu.android.pay.util;

/** Checks of what the user typed into the bind forms. */
public final class CheckUtils {
    private CheckUtils() {
    }

    /** A name of 2 to 20 characters, no digits. */
    public static boolean isUserNameAvailable(String name) {
        return name != null && name.trim().length() >= 2 && name.trim().length() <= 20 && !name.matches(".*\\d.*");
    }

    /** An ID card number: 15 digits, or 17 digits and a digit or X. */
    public static boolean isIDcardAvailable(String id) {
        return id != null && id.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    /** A mobile number: 11 digits starting with 1. */
    public static boolean isMobileAvailable(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /** The three-digit CVV2 on the back of the card. */
    public static boolean isBandCardEndAvailable(String cvv2) {
        return cvv2 != null && cvv2.matches("\\d{3}");
    }

    /** An SMS code: 4 to 8 digits. */
    public static boolean isVodeAvailable(String code) {
        return code != null && code.matches("\\d{4,8}");
    }
}
