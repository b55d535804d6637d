/*
 * Reports whether SMS can be sent by requiring both the SEND_SMS permission and a SIM state of 5.
 */
package com.baidu.bdgame.sdk.pay;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * 检测sim卡状态
 *
 */
public class SimStateChecker {

    /**
     * 检测设备是否可以发送短息
     *
     * @param context 上下文
     * @return true可以;false不可以
     */
    public static boolean canSendSms(Context context) {
        boolean result = false;
        // checkCallingOrSelfPermission counts the permission as granted if either the calling
        // process or this app holds it.
        int permissionResult = context.checkCallingOrSelfPermission(permission.SEND_SMS);
        // Without the permission the SIM state is never queried.
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            result = false;
        } else {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only state 5 yields true; the other listed states and any value not listed leave
            // result false.
            switch (telManager.getSimState()) {
            case 5: // sim卡可以用
                result = true;
                break;
            case 1:// 没有sim卡
                result = false;
                break;
            case 0:// sim卡状态未知
                result = false;
                break;
            case 2:// 锁状态
                result = false;
                break;
            case 3:// 锁状态
                result = false;
                break;
            case 4:// 锁状态
                result = false;
                break;
            }
        }
        return result;
    }
}
