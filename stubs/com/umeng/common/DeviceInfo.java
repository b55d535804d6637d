/* Stand-in for Umeng's common library (com.umeng.common, outside code): app and network facts the update SDK reads. */
package com.umeng.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

public class DeviceInfo {

    /** The app's version code, as text. */
    public static String getAppVersion(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getChannel(Context context) {
        return metaData(context, "UMENG_CHANNEL");
    }

    public static String getAppKey(Context context) {
        return metaData(context, "UMENG_APPKEY");
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static String metaData(Context context, String name) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
            Object value = meta == null ? null : meta.get(name);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
