package com.baidu.bdgame.sdk.pay;

import org.json.JSONObject;

/**
 * The server's basic config: named values such as find-password pages and the service phone.
 */
public class ConfigData {

    private final JSONObject json;

    public ConfigData(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    public String getValue(String key) {
        return json.optString(key, null);
    }
}
