/*
 * Helpers for URL strings: isSafeUrl rejects empty, colon-less and javascript-scheme strings, and
 * replaceAccessToken substitutes a placeholder after that check.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

/**
 * url工具
 *
 */
public class UrlUtil {
    private UrlUtil() {

    }

    /**
     * 对URL中ACCESSTOKEN 替换
     *
     * @param context 上下文
     * @param oriUrl 原URL
     * @return 替换后的URL
     */
    public static final String replaceAccessToken(Context context, String oriUrl) {
        // Strings that isSafeUrl rejects return null instead of the input.
        if (!isSafeUrl(oriUrl)) {
            return null;
        }

        try {
            String placeholder = "ACCESSTOKEN_PLACEHOLDER";
            if (oriUrl.indexOf(placeholder) != -1) {
                PlatformSdk2 platformSdk = PlatformSdk2.getInstance();
                // The replacement is whatever PlatformSdk2.getUserName returns, or empty if that
                // is null, and every occurrence is replaced. Any exception is printed and the URL
                // is returned unchanged.
                String token = platformSdk.getUserName(context);
                if (token == null) {
                    token = "";
                }
                oriUrl = oriUrl.replace(placeholder, token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return oriUrl;
    }

    /**
     * 判断是否为安全的URL
     *
     * @param url url路径
     * @return true安全；false不安全
     */
    public static boolean isSafeUrl(String url) {
        boolean ret = false;
        if (!TextUtils.isEmpty(url)) {
            int colon = url.indexOf(":");
            if (colon != -1) {
                String scheme = url.substring(0, colon);
                scheme = scheme.toLowerCase(ApiConstants.LOCALE);
                // Only lowercase letters, digits, '/', '+' and '.' survive this filter, so a
                // scheme written as "Java Script" becomes "javascript" and is rejected.
                scheme = scheme.replaceAll("[^a-z0-9/+/-/.]", "");
                scheme = scheme.trim();
                boolean unWanted = scheme.equalsIgnoreCase("javascript");
                if (!unWanted) {
                    ret = true;
                }
            }
        }

        return ret;
    }
}
