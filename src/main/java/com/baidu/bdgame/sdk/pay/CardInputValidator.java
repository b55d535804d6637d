/*
 * Static checks on integer result codes. -1 and -2 are both invalid, only -1 counts as failure,
 * and containsCode treats a null or empty list as matching every code.
 */
package com.baidu.bdgame.sdk.pay;

import java.util.List;

public class CardInputValidator {

    public static boolean isValidCode(int code) {
        return code != -1 && code != -2;
    }

    public static boolean isFailureCode(int code) {
        return code == -1;
    }

    public static boolean containsCode(int newCode, List<Integer> errorCodes) {

        if (null == errorCodes || errorCodes.isEmpty()) {
            return true;
        }

        for (int code : errorCodes) {
            if (newCode == code) {
                return true;
            }
        }

        return false;
    }

}
