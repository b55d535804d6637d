/*
 * Static helpers report screen size and orientation, convert dp to pixels, and read the phone and
 * SIM identifiers. Each identifier is read when it is asked for, and no state is held. Reads that
 * throw, for example for lack of permission, give an empty string instead of failing.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * Screen sizes, orientation and the phone identifiers the SDK sends to its server. Identifiers
 * the device will not give (no permission, no SIM) come back empty.
 */
public class DeviceInfo {

    /** 0 portrait, 1 landscape. */
    public static int getScreenOrientation(Context context) {
        // Only the landscape configuration maps to 1; portrait, square and undefined all give 0.
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    /**
     * Same result as getScreenOrientation; dipToPx and dip2px below also just delegate to dpToPx.
     */
    public static int getOrientation(Context context) {
        return getScreenOrientation(context);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
        // example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }

    /**
     * Reads the default display's metrics on each call, so the result follows the current
     * orientation.
     */
    public static int getWindowWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getWindowHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Only an exception turns into an empty string; a null returned by the system is passed on.
     * getImsi and getIccid do the same.
     */
    public static String getImei(Context context) {
        try {
            return telephony(context).getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            return telephony(context).getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIccid(Context context) {
        try {
            return telephony(context).getSimSerialNumber();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAdId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            // A missing connection info gives an empty string, while the reported address itself
            // is returned as it is.
            return info == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    private static String getOperator(Context context) {
        try {
            String op = telephony(context).getSimOperator();
            // Unlike the identifier getters above, a null operator becomes an empty string, so
            // getMcc and getMnc can call length() on it.
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMcc(Context context) {
        String op = getOperator(context);
        // The operator code starts with the three-digit country code, so "46000" gives "460". A
        // code shorter than three characters gives an empty string.
        return op.length() >= 3 ? op.substring(0, 3) : "";
    }

    public static String getMnc(Context context) {
        String op = getOperator(context);
        // The rest after the country code, so "46000" gives "00". A code of exactly three
        // characters gives an empty string.
        return op.length() > 3 ? op.substring(3) : "";
    }

    /** The IMEI, or the Android id where the device has none. */
    public static String getDeviceId(Context context) {
        String id = getImei(context);
        // Falls back to the Android id when the IMEI is null or empty.
        if (TextUtils.isEmpty(id)) {
            id = getAdId(context);
        }
        return id == null ? "" : id;
    }

    /** Nothing is read ahead: each identifier is read when it is asked for. */
    public void load(Context context) {
    }

    /** 1 where the device runs Android 3.0 or later. */
    public static int getVersionType(Context context) {
        // API level 11 is Android 3.0.
        return Build.VERSION.SDK_INT >= 11 ? 1 : 0;
    }

    /** 1 on a large screen. */
    public static int getDisplayType(Context context) {
        // Masks out the size bits of screenLayout: large and xlarge give 1, while small, normal
        // and undefined give 0.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 0;
    }
}
