/*
 * Fills in a cache request's parameter list before the request is sent. It makes sure the headers
 * list exists and copies the post parameters into it. For requests with auth level above zero it
 * then appends common fields: format, encoding, device identifiers, a user agent, an encrypted
 * account token and, for noCache requests, an MD5 signature over every entry already present. The
 * IMEI falls back to a generated value stored in preferences when the telephony one is missing or
 * made of one repeated character.
 */
package com.baidu.android.pay.cache.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.android.pay.SafePay;
import com.baidu.android.pay.cache.CacheEventListener;
import com.baidu.android.pay.cache.CacheRequest;
import com.baidu.android.pay.cache.RequestPreparer;
import com.baidu.android.pay.util.Account;
import com.baidu.android.pay.util.PreferencesManager;
import com.baidu.android.pay.util.codec.MD5;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiRequestParams implements RequestPreparer, CacheEventListener {

    @Override
    public void onCacheEvent(Context context, CacheRequest param) {
        // Changes the request in place.
        prepareParams(context, param);
    }

    private static void prepareParams(Context context, CacheRequest param) {
        if (param.headers == null) {
            param.headers = new ArrayList<NameValuePair>();
        }
        // post params also be a part of headers
        if (param.postParams != null) {
            // Post parameters go in ahead of the common ones, so a later signature covers them
            // too. Each call appends again, so preparing one request twice duplicates its entries.
            param.headers.addAll(param.postParams);
        }
        // should add another request params
        if (param.authLevel > 0) {
            addParams(context, param, param.headers);
        }
    }

    /**
     * Adds the common request parameters.
     */
    private static void addParams(Context context, CacheRequest param, List<NameValuePair> requestParams) {
        // Order matters here: the signature, when added, is computed last over everything appended
        // before it, including atbc and needCompress.
        requestParams.add(new BasicNameValuePair("api_key", "1"));
        requestParams.add(new BasicNameValuePair("from", "JT"));
        requestParams.add(new BasicNameValuePair("fromat", "JSON"));
        // 使用 gbk 进行编码
        if (param != null && param.encode == 1) {
            // encode equal to 1 selects gbk; any other value, or a null param, gives utf-8.
            requestParams.add(new BasicNameValuePair("_ie", "gbk"));
        } else {
            requestParams.add(new BasicNameValuePair("_ie", "utf-8"));
        }
        // hardware info
        requestParams.add(new BasicNameValuePair("imei", getImei(context)));
        requestParams.add(new BasicNameValuePair("imsi", getImsi(context)));
        requestParams.add(new BasicNameValuePair("mac", getMacAddress2(context)));
        requestParams.add(new BasicNameValuePair("ua", getUserAgent(context)));
        // Here we add the authorize info(core parameter), with the key from SafePay
        String token = getTokenString(context);
        // The token is empty when the token type is neither 0 nor 1 and there is no bfb token.
        // Then atbc is sent empty and no key entry is added.
        if (!TextUtils.isEmpty(token)) {
            String key = SafePay.getInstance().getpw();
            boolean isKeyExist = false;
            for (NameValuePair pair : requestParams) {
                if ("key".equals(pair.getName())) {
                    isKeyExist = true;
                    break;
                }
            }
            // A key entry already present, for example one from the post parameters, is kept, and
            // SafePay's value is not added.
            if (!isKeyExist) {
                requestParams.add(new BasicNameValuePair("key", key));
            }
            String enToken = SafePay.getInstance().encrypt(token);
            requestParams.add(new BasicNameValuePair("atbc", enToken));
        } else {
            // no token
            requestParams.add(new BasicNameValuePair("atbc", ""));
        }

        // needCompress
        if (param != null && param.cacheable) {
            requestParams.add(new BasicNameValuePair("needCompress", "1"));
        } else {
            requestParams.add(new BasicNameValuePair("needCompress", "0"));
        }

        // generate signature
        if(param!=null && param.noCache){
            // Only noCache requests carry a sign entry.
            requestParams.add(new BasicNameValuePair("sign",buildSignature(requestParams)));
        }
    }
    
    /**
     * get token ，bduss or access_token, plus the wallet token if any
     */
    private static String getTokenString(Context context) {
        // Produces "BDUSS=v" or "access_token=v" according to the token type, then ";token=t" when
        // a bfb token exists. For example, type 1 with value abc and bfb token t gives
        // "access_token=abc;token=t". With an unknown type but a bfb token, the result starts with
        // ";token=".
        StringBuffer buffer = new StringBuffer();
        Account account = Account.getInstance(context);
        // token type 0: BDUSS, 1: access_token
        if (account.getTokenType() == 0) {
            String bduss = account.getTokenValue();
            buffer.append("BDUSS=" + bduss); 
        } else if (account.getTokenType() == 1) {
            String access_token = account.getTokenValue();
            buffer.append("access_token=" + access_token); 
        }
        if (!TextUtils.isEmpty(Account.getInstance(context).getBfbToken())) {
            buffer.append(";token=" + Account.getInstance(context).getBfbToken());
        }
        return buffer.toString();
     }
    
    /**
     * UA get user agent
     */
    private static String getUserAgent(Context context) {
        // pkgName receives versionName and pkgVersion receives versionCode. The fields are joined
        // with underscores. Spaces and underscores in model and device become hyphens so they
        // cannot be mistaken for separators; model "Ab 1" with device "x_y" gives "Ab-1-x-y".
        String pkgName = "";
        String pkgVersion = "";
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                if (pi != null) {
                    pkgName = pi.versionName;
                    pkgVersion = "" + pi.versionCode;
                }
            }
        } catch (Exception e) {
            if (pkgName == null) {
                pkgName = "";
            }
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        String ua = "BaiduWallet-1.0.3.2-Android-common_" + dm.widthPixels + "_" + dm.heightPixels
                + "_" + (Build.MODEL + "-" + Build.DEVICE).replace(' ', '-').replace('_', '-') + "_" + Build.VERSION.SDK + "_" + Build.VERSION.RELEASE + "_" + pkgName + "_" + pkgVersion;
        return ua;
    }
    
    /**
     * 获取imsi
     */
    private static String getImsi(Context context) {
        // Returns the subscriber ID, or "" when there is no telephony manager or the ID is null or
        // empty.
        TelephonyManager telphoneManager = (TelephonyManager)context.getApplicationContext().
                getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = "";
        if(telphoneManager != null){
            imsi = telphoneManager.getSubscriberId();
            if (!TextUtils.isEmpty(imsi)){
                return imsi;
            } else {
                return "";
            }
        }
        return imsi;
    }

    /**
     * Any exception, or a missing WifiManager, yields "".
     */
    public static String getMacAddress2(Context oContext) {
        try {
            WifiManager wifi = (WifiManager)oContext.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                return wifi.getConnectionInfo().getMacAddress();
            }
        } catch (Exception e) {
        }
        return "";
    }
    
    /**
     * 生成签名
     */
    private static String buildSignature(List<NameValuePair> params) {
        // Each pair becomes "name=value" with no URL encoding before md5Sign sorts and hashes the
        // list.
        List<String> paramStrs = new ArrayList<String>();
        for (NameValuePair pair:params) {
            paramStrs.add(pair.getName() + "=" + pair.getValue());
        }
        return md5Sign(paramStrs);
    }
    
    /**
     * 签名算法
     */
    private static String md5Sign(List<String> params) {
        // Whole "name=value" strings are sorted, so for example "api_key=1" sorts before
        // "atbc=..." because 'p' precedes 't'.
        Collections.sort(params, new ParamNameComparator());
        StringBuffer signData = new StringBuffer();
        for (String param:params) {
            // Entries are joined with "&", for example "a=1&b=2&", and the fixed key entry
            // appended next closes the string.
            signData.append(param).append("&");
        }
        signData.append("key").append("=").append("");
        // The MD5 digest is hex, whose digits and lowercase letters pass through URL encoding
        // unchanged.
        return URLEncoder.encode(MD5.md5Hex(signData.toString()));
    }
    
    public static final String getImei(Context mContext) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyMgr == null) {
            return getOrCreateImei(mContext);
        }
        String imei = mTelephonyMgr.getDeviceId();
        // The device ID is used only if it has at least two characters and not all of them are the
        // same. The loop stops at the first character that differs from the first one, so reaching
        // len means every character matched.
        if (imei != null && imei.length() >= 2) {
            int len = imei.length();
            char c = imei.charAt(0);
            int i = 1;
            for (; i < len; i++) {
                if (c != imei.charAt(i))
                    break;
            }
            if (i >= len) {
                return getOrCreateImei(mContext);
            }
        } else {
            return getOrCreateImei(mContext);
        }
        return imei;
    }
    
    /**
     * Returns the value saved under "imei" if present. Otherwise it builds "BAIDU", plus the last
     * six hex digits of the current time in reverse order, plus random digits up to 15 characters,
     * and saves the result so later calls return it. For an 11-digit hex time ending "...A2B4C5D",
     * the reversed tail is "D5C4B2", giving 11 characters and then 4 random digits.
     */
    private static final String getOrCreateImei(Context mContext) {
        String iemi;
        iemi = PreferencesManager.getPreferencesManager(mContext).getString("imei");
        if (TextUtils.isEmpty(iemi)) {
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append("BAIDU");
            String tmpTimeStr = null;
            Random mRandom = null;
            long cTime = System.currentTimeMillis();
            tmpTimeStr = Long.toHexString(cTime).toUpperCase();
            int len = tmpTimeStr.length();
            // The random generator is seeded with the same time that supplied the hex digits.
            mRandom = new Random(cTime);
            if (len < 7) {
                while (len < 7) {
                    // nextInt(10) gives 0 to 9, which uses only the low four bits. ORing with 48,
                    // the code of '0', turns it into the character '0' to '9'.
                    tmpTimeStr = tmpTimeStr + (char) ((mRandom.nextInt(10) | 48));
                    len++;
                }
                mRandom = null;
            }
            len = tmpTimeStr.length();
            int i;
            int off = len - 6;
            for (i = len - 1; i >= off; i--) {
                sBuffer.append(tmpTimeStr.charAt(i));
            }
            len = sBuffer.length();
            while (len < 15) {
                sBuffer.append((char) ((mRandom.nextInt(10) | 48)));
                len++;
            }
            iemi = sBuffer.toString();
            PreferencesManager.getPreferencesManager(mContext).putString("imei", iemi);
        }
        return iemi;
    }

}
