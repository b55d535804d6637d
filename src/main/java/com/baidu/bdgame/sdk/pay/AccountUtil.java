package com.baidu.bdgame.sdk.pay;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Account names as the login and bind forms take them.
 */
public class AccountUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private AccountUtil() {
    }

    /** The name as typed, without surrounding blanks. */
    public static String normalizeAccount(String account) {
        return account == null ? "" : account.trim();
    }

    public static boolean isEmail(String account) {
        return !TextUtils.isEmpty(account) && EMAIL.matcher(account).matches();
    }

    /** The web-mail login page of the address's provider (mail.<domain>), or null for no address. */
    public static String getMailLoginUrl(String mail) {
        if (!isEmail(mail)) {
            return null;
        }
        return "http://mail." + mail.substring(mail.indexOf('@') + 1).toLowerCase(Locale.ENGLISH);
    }
}
