package com.baidu.bdgame.sdk.pay;

import android.content.Context;

import org.json.JSONObject;

/**
 * Fetches the basic config (ConfigService: find-password pages, service phone, switches). The
 * first commit does not name this action; 370 stands beside the announcement config (371).
 */
public class ConfigRequest2 extends ApiRequest<ConfigData> {

    private ConfigRequest2(Context context) {
        super(context, ApiConstants.SERVER_URL, SdkCore.getInstance());
    }

    public static ConfigRequest2 create(Context context) {
        ConfigRequest2 request = new ConfigRequest2(context);
        request.setEncodingType(ENCODING_SESSION);
        request.setActionType((short) 370);
        return request;
    }

    @Override
    protected boolean handleResponse(SdkCore sdkCore, int resultCode, Pair2<String, ConfigData> result,
            JSONObject data) {
        if (resultCode == 0) {
            result.first = "ok";
            result.second = new ConfigData(data);
        }
        return true;
    }
}
