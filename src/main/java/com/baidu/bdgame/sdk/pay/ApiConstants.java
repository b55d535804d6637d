package com.baidu.bdgame.sdk.pay;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.baidu.platformsdk.BDPlatformSetting;

import java.util.Locale;

/**
 * Server addresses and the settings PlatformSdk2.init sets. The hosts are placeholders: the
 * debug file read by {@link DebugConfigLoader} (bdp_debug.xml, PASSPORT / PAY / TASK) points them
 * at a real server, and {@link #resolve(String)} applies it when a request is sent.
 */
public class ApiConstants {

    static final String PASSPORT_HOST = "http://passport.sdk.invalid";
    static final String PAY_HOST = "http://pay.sdk.invalid";
    static final String TASK_HOST = "http://task.sdk.invalid";

    public static final String API_URL = PASSPORT_HOST + "/api";
    public static final String ACCOUNT_URL = PASSPORT_HOST + "/account";
    public static final String ACCOUNT_ENDPOINT = PASSPORT_HOST + "/account/login";
    public static final String BASE_URL = PAY_HOST + "/base";
    public static final String PAY_URL = PAY_HOST + "/pay";
    public static final String SERVER_URL = PAY_HOST + "/server";
    public static final String TAG_LOG_ENDPOINT = TASK_HOST + "/tag";
    public static final String BIND_PHONE_URL = PASSPORT_HOST + "/wap/bindphone?tpl=bdp";
    public static final String PASSWORD_MODIFY_URL = PASSPORT_HOST + "/wap/modifypwd?tpl=bdp";

    public static final Locale LOCALE = Locale.ENGLISH;

    public static BDPlatformSetting.Domain domain = BDPlatformSetting.Domain.DOMAIN_ONLINE;
    /** ActivityInfo orientation the SDK screens use (1 portrait, 0 landscape). */
    public static int orientation = -1;
    public static int defaultOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public static boolean enabled;

    public static String passportServer;
    public static String payServer;
    public static String taskServer;
    public static boolean debugEnabled;

    public static String phoneNumber;
    public static String phoneUserName;
    public static String passportUrl;
    public static String webUrl;

    /** Drops what belongs to the logged-out user. */
    public static void reset() {
        passportUrl = null;
        webUrl = null;
        phoneNumber = null;
        phoneUserName = null;
    }

    /** The url with its placeholder host replaced by the server the debug file names, if any. */
    public static String resolve(String url) {
        url = replaceHost(url, PASSPORT_HOST, passportServer);
        url = replaceHost(url, PAY_HOST, payServer);
        return replaceHost(url, TASK_HOST, taskServer);
    }

    private static String replaceHost(String url, String host, String server) {
        if (url == null || TextUtils.isEmpty(server) || !url.startsWith(host)) {
            return url;
        }
        String base = server.trim();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + url.substring(host.length());
    }
}
