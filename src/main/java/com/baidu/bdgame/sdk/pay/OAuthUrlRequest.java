/*
 * Requests the third-party OAuth login URL (action 7, encoding type 0) for a given platform type
 * and OAuth version. buildBody sends the platform type and the version, which defaults to "2".
 * handleResponse turns a successful response into a ThirdPartyConfig holding the login URL, the
 * callback URL and the platform type.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthUrlRequest extends ApiRequest<ThirdPartyConfig> {
    private static final short COMMAND_CODE = 7;
    private static final String SERVICE_PATH = ApiConstants.BASE_URL;

    private OAuthUrlRequest(Context context, String baseUrl, SdkCore sdkCore) {
        super(context, baseUrl, sdkCore);
    }

    /**
     * Both strings are stored as given; an empty or null version is replaced at body-building
     * time, not here.
     */
    public static OAuthUrlRequest createOAuthUrlRequest(Context context, String thirdPlatformType, String version) {
        OAuthUrlRequest request = new OAuthUrlRequest(context, SERVICE_PATH, SdkCore.getInstance());
        request.setEncodingType(0);
        request.setActionType(COMMAND_CODE);
        request.thirdPlatformType = thirdPlatformType;
        request.oauthVersion = version;
        return request;
    }

    private String thirdPlatformType;
    private String oauthVersion;

    @Override
    protected JSONObject buildBody(SdkCore sdkCore) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("ThirdPlatformType", thirdPlatformType);
        // A null or empty version is sent as "2".
        if (!TextUtils.isEmpty(oauthVersion)) {
            obj.put("OAuthVersion", oauthVersion);
        } else {
            obj.put("OAuthVersion", "2");
        }
        return obj;
    }

    @Override
    protected boolean handleResponse(SdkCore sdkCore, int respCode, Pair2<String, ThirdPartyConfig> result, JSONObject data) {
        // The base result is discarded; success or failure is decided below.
        super.handleResponse(sdkCore, respCode, result, data);
        // For a non-zero response code, result is left untouched and true is returned.
        if (respCode == 0) {
            String url = JsonUtils.optString(data, "LoginUrl");
            // A missing LoginUrl fails with absentError and returns false before CallbackUrl is
            // read, so result.second stays unset.
            if (TextUtils.isEmpty(url)) {
                result.first = absentError("LoginUrl");
                return false;
            }
            String callback = JsonUtils.optString(data, "CallbackUrl");
            if (TextUtils.isEmpty(callback)) {
                result.first = absentError("CallbackUrl");
                return false;
            }
            ThirdPartyConfig config = new ThirdPartyConfig();
            config.setType(thirdPlatformType);
            config.setCallback(callback);
            config.setUrl(url);
            // The "ok" marker in result.first signals success alongside the config in
            // result.second.
            result.first = "ok";
            result.second = config;
        }
        return true;
    }
}
