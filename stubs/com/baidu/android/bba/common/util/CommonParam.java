/*
 * Stand-in for Baidu's device-id library (com.baidu.android.bba.common.util): the CUID the
 * platform SDK sends at its session handshake. Here it is the MD5 of the device's Android id and
 * IMEI, upper-case hex, which is stable per device like the library's id.
 */
package com.baidu.android.bba.common.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

public final class CommonParam {

    private CommonParam() {
    }

    public static String getCUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            // no permission or no phone: the Android id alone names the device
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((androidId + "|" + imei).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
