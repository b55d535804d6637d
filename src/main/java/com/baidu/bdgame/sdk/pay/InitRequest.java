/*
 * Opens a session with the server. buildBody takes a fresh key from a new SecureCipher and sends
 * it as Sign, encrypted with SdkCore's public key and hex-encoded. It then encrypts each device
 * identifier with a cipher built on that key, and getSessionIv reuses the same bytes. In
 * handleResponse, code 0 takes the returned SessionId as the session key, installs the passport
 * config and the session on SdkCore, and applies optional version and time fields. Code 1002
 * replaces the public key and code 1003 resets the session, and keyReceived records that one of
 * these two was handled.
 */
package com.baidu.bdgame.sdk.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.bba.common.util.CommonParam;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class InitRequest extends ApiRequest<Void> {

    private InitRequest(Context context, String address, SdkCore core) {
        super(context, address, core);
    }

    private static final short requestType = 1;
    private static final String endpoint = ApiConstants.API_URL;

    public static InitRequest getChannelId(Context context) {
        InitRequest req = new InitRequest(context, endpoint, SdkCore.getInstance());
        req.setEncodingType(0);
        req.setActionType(requestType);
        return req;
    }

    /**
     * Replaced on each buildBody call and kept so the same bytes serve as this request's IV and as
     * the IV stored with the new session.
     */
    private byte[] sessionKey;
    /**
     * Set only by the 1002 and 1003 branches of handleResponse and read through getSessionKey.
     */
    private boolean keyReceived = false;

    private static byte[] isDeviceRooted() {
        return new SecureCipher().getKey();
    }

    @Override
    protected JSONObject buildBody(SdkCore core) throws JSONException {
        // The key must exist before the cipher and the Sign field are built, since both use it.
        sessionKey = isDeviceRooted();
        JSONObject result = new JSONObject();
        Context context = getContext();
        SecureCipher cipher = new SecureCipher(sessionKey);
        result.put("Sign", EncodeUtil.bytesToHex(SignUtil.encrypt(core.getRsaPublicKey(getContext()), sessionKey)));
        putEncrypted(core, result, cipher, "AppKey", core.getAppKey());
        putEncrypted(core, result, cipher, "IMSI", getImsi(context));
        putEncrypted(core, result, cipher, "IMEI", getImei(context));
        putEncrypted(core, result, cipher, "AdId", getAdId(context));
        putEncrypted(core, result, cipher, "MAC", getMac(context));
        putEncrypted(core, result, cipher, "ICCID", getIccid(context));
        putEncrypted(core, result, cipher, "MCC", DeviceInfo.getMcc(context));
        putEncrypted(core, result, cipher, "MNC", DeviceInfo.getMnc(context));
        
        result.put("CUID", isWifiAvailable(context));
        result.put("AccountTypePrefer", String.valueOf(core.getConfigValue(context)));
        result.put("AppVersionName", PackageUtils.getVersionName(getContext()));
        result.put("AppVersionCode", PackageUtils.getVersionCode(getContext()));
        return result;
    }

    /**
     * Returns the CUID from CommonParam, or an empty string when that call throws or yields null.
     */
    private static String isWifiAvailable(Context context){
        String str = "";
        try {
            str = CommonParam.getCUID(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str == null ? "" : str;
    }

    /**
     * Encrypts one value with the session cipher and stores it as hex; null or empty input is
     * encrypted as an empty string. If encryption or put throws, the exception is only printed and
     * the key is left out of the body.
     */
    private void putEncrypted(SdkCore core, JSONObject object, SecureCipher cipher, String key, String data) {
        try {
            //如果没有数据，就放""
            String str = TextUtils.isEmpty(data)? "" :data;
            object.put(key, EncodeUtil.bytesToHex(cipher.encryptString(str)));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected byte[] getSessionIv() {
        // The client-generated key doubles as this request's IV, so it is null until buildBody has
        // run.
        return sessionKey;
    }

    @Override
    protected boolean handleResponse(SdkCore core, int code, Pair2<String, Void> result, JSONObject data) {
        // The parent's return value is ignored. This method returns false only when SessionId,
        // SdkConfig or PubKey is missing or malformed, and returns true otherwise, including for
        // unrecognized codes.
        super.handleResponse(core, code, result, data);
        if (code == 0) {
            // 收到Session
            String sid = JsonUtils.optString(data, "SessionId");
            if (TextUtils.isEmpty(sid)) {
                result.first = absentError("SessionId");
                return false;
            }
            byte[] key = null;
            try {
                key = sid.getBytes("utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // The SessionId is used directly as the session key, so its UTF-8 form must be exactly
            // 32 bytes. A 32-character ASCII id passes, while a 31-character one yields a format
            // error.
            if (key == null || key.length != 32) {
                result.first = formatError("SessionId");
                return false;
            }
            SessionData sessionData = new SessionData();
            sessionData.setSessionKey(key);
            sessionData.setSessionIv(sessionKey);

            PassportConfig callback = parseSdkConfig(core, getContext(), data);
            if (callback == null) {
                result.first = formatError("SdkConfig");
                return false;
            }

            // The passport config is installed before the session is stored, and queued retries
            // are flushed only after the session is in place. The four optional fields that follow
            // only log when they are missing or unparsable and never fail the request.
            core.setCallback(callback);
            core.updateSession(getContext(), sessionData);
            result.first = "ok";
            RetryScheduler.flush(getContext());
            if(!applyBasicConfigVersion(core, getContext(), data)){
                Logger.logDebug("BaiduPlatformSDK", "format BasicConfigVer");
            }
            if(!applyServerTime(core, data)){
                Logger.logDebug("BaiduPlatformSDK", "format ServerTime");
            }
            if(!applyErrorDescVersion(core, getContext(), data)){
                Logger.logDebug("BaiduPlatformSDK", "format ErrorDescVer");
            }
            if(!applyPayConfigVersion(core, getContext(), data)){
                Logger.logDebug("BaiduPlatformSDK", "format PayConfigVer");
            }
        } else if (code == 1002) {
            String pubkey = JsonUtils.optString(data, "PubKey");
            if (TextUtils.isEmpty(pubkey)) {
                result.first = absentError("PubKey");
                return false;
            }
            core.updateRsaKey(getContext(), pubkey);
            // Set only after the new key has been saved; a missing PubKey returns false before
            // reaching here.
            keyReceived = true;
        } else if(code == 1003){
            core.resetSession(getContext());
            keyReceived = true;
        }
        return true;
    }

    /**
     * The three version helpers share one shape: each reads the ConfigureVersion object and passes
     * one non-empty string from it to SdkCore. Each returns false when the object or its field is
     * absent or empty.
     */
    private boolean applyErrorDescVersion(SdkCore core, Context context, JSONObject data){
        boolean result = false;
        JSONObject verObj = data.optJSONObject("ConfigureVersion");
        if(verObj != null){
            String recordVer = JsonUtils.optString(verObj, "ErrorDescVer");
            if(!TextUtils.isEmpty(recordVer)){
                core.saveRecord(context, recordVer);
                result = true;
            }
        }
        return result;
    }

    private boolean applyPayConfigVersion(SdkCore core, Context context, JSONObject data){
        boolean result = false;
        JSONObject verObj = data.optJSONObject("ConfigureVersion");
        if(verObj != null){
            String recordVer = JsonUtils.optString(verObj, "PayConfigVer");
            if(!TextUtils.isEmpty(recordVer)){
                core.saveCacheRecord(context, recordVer);
                result = true;
            }
        }
        return result;
    }

    private boolean applyBasicConfigVersion(SdkCore core, Context context, JSONObject data){
        boolean result = false;
        JSONObject verObj = data.optJSONObject("ConfigureVersion");
        if(verObj != null){
            String recordVer = JsonUtils.optString(verObj, "BasicConfigVer");
            if(!TextUtils.isEmpty(recordVer)){
                core.setAccessToken(context, recordVer);
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns a config only when SdkConfig holds the passport sub-object with non-empty appid,
     * appkey and tpl. A missing piece or an exception yields null, which handleResponse reports as
     * a SdkConfig format error.
     */
    private PassportConfig parseSdkConfig(SdkCore core, Context context, JSONObject data) {
        PassportConfig result = null;
        try{
            JSONObject configObj = data.optJSONObject("SdkConfig");
            if (configObj != null) {
                // 通行证配置
                JSONObject passport = configObj.optJSONObject("sdk_baidu");
                if (passport != null) {
                    String appid = JsonUtils.optString(passport, "appid");
                    String appkey = JsonUtils.optString(passport, "appkey");
                    String tpl = JsonUtils.optString(passport, "tpl");
                    if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(appkey) && !TextUtils.isEmpty(tpl)) {
                        result = new PassportConfig();
                        result.setAppId(appid);
                        result.setAppKey(appkey);
                        result.setTpl(tpl);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    @SuppressLint("SimpleDateFormat")
    private boolean applyServerTime(SdkCore core, JSONObject data) {
        boolean result = false;
        String serverTime = JsonUtils.optString(data, "ServerTime");
        if(!TextUtils.isEmpty(serverTime)){
            // Parses in the device's default time zone. Text that fails to parse leaves the clock
            // unsynced and the method returns false.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = sdf.parse(serverTime);
                ServerClock.syncTime(date.getTime());
                result = true;
            } catch (ParseException e) {
                // do nothing
            }
        }
        return result;
    }

    private static String getImei(Context context) {
        String str = DeviceInfo.getImei(context);
        return TextUtils.isEmpty(str) ? "" : str;
    }

    private static String getAdId(Context context) {
        String str = DeviceInfo.getAdId(context);
        return TextUtils.isEmpty(str) ? "" : str;
    }

    private static String getImsi(Context context) {
        String str = DeviceInfo.getImsi(context);
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * Keeps only letters and digits and upper-cases them, so ab:cd:01:23:45:67 becomes
     * ABCD01234567. A null or empty value becomes an empty string.
     */
    private static String getMac(Context context) {
        String str = DeviceInfo.getMac(context);
        if (!TextUtils.isEmpty(str)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                if (Character.isLetterOrDigit(ch)) {
                    sb.append(ch);
                }
            }
            return sb.toString().toUpperCase(Locale.getDefault());
        }
        else {
            str = "";
        }
        return str;
    }

    private static String getIccid(Context context) {
        String str = DeviceInfo.getIccid(context);
        return str == null ? "" : str;
    }

    /**
     * Reports keyReceived rather than a key: true once a 1002 or 1003 response has been handled.
     */
    public boolean getSessionKey(){
        return keyReceived;
    }
}
