package com.baidu.android.pay.util;

/**
 * The wallet's passport hook. The signed-in user comes from the caller (BaiduPay.doPay's token),
 * so there is no passport client to start when the cashier opens.
 */
public final class PassUtil {
    private PassUtil() {
    }

    public static void onCreate() {
    }
}
