/*
 * Validates, masks and dials phone numbers given as plain strings.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Pattern;

public class PhoneUtils
{

    public static boolean isValidPhoneNumber(String phoneNum)
    {
        // Requires exactly 11 characters, a prefix of 13, 14, 15, 17 or 18, and only digits.
        // "13812345678" passes, while "12812345678" and "1381234567" fail.
        return phoneNum != null &&
                phoneNum.length() == 11 &&
                (phoneNum.startsWith("13") ||
                phoneNum.startsWith("14") ||
                phoneNum.startsWith("15") ||
                phoneNum.startsWith("18") ||
                phoneNum.startsWith("17"))
                && Pattern.compile("[0-9]*").matcher(phoneNum).matches();
    }

    /**
     * Replaces characters 3 to 6 with '*', so "13812345678" becomes "138****5678". A shorter
     * string is masked only as far as it reaches, and null throws NullPointerException.
     */
    public static String maskPhoneNumber(String phoneNum)
    {
        StringBuilder masked = new StringBuilder();
        char[] chars = phoneNum.toCharArray();
        for(int i = 0; i < chars.length; i ++)
        {
            char c = chars[i];
            if(i >= 3 && i < 7)
            {
                masked.append('*');
            }else {
                masked.append(c);
            }
        }
        return masked.toString();
    }

    public static boolean dialPhone(Context context, String phone)
    {
        boolean success = false;
        try
        {
            // ACTION_CALL places the call directly. Any failure to start it, such as a missing
            // call permission, is caught and the method returns false.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            // NEW_TASK lets this work when the context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            success = true;
        }
        catch(Exception e)
        {
            Logger.logInfo(PhoneUtils.class.getSimpleName(), "error occurred on calling:" + phone + "."
                    + (e == null? "exception is null.": e.getMessage()));
            success = false;
        }
        return success;
    }

}
