/*
 * Receives one SSO query outcome: a parsed JSON object, or failure.
 */
package com.baidu.bdgame.sdk.pay;

import org.json.JSONObject;

public interface SsoCallback {
    void onSuccess(JSONObject ssoInfo);

    void onFailure();
}
