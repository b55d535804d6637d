/*
 * Holds up to two action strings, one web and one app, and turns them into a JSON array of objects
 * with ActionType and ActionInfo keys. Instances come from ofWeb or ofApp, and merge combines two
 * of them so that both actions can be present.
 */
package com.baidu.bdgame.sdk.pay;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionList {
    private String webAction;
    private String appAction;

    public static ActionList ofWeb(String webAction) {
        ActionList actionList = new ActionList();
        actionList.webAction = webAction;
        return actionList;
    }

    public static ActionList ofApp(String appAction) {
        ActionList actionList = new ActionList();
        actionList.appAction = appAction;
        return actionList;
    }

    /**
     * Copies each non-empty action from the argument over this one's and returns this, so calls
     * can chain. A null argument or empty fields leave this instance unchanged.
     */
    public ActionList merge(ActionList actionList) {
        if (actionList != null) {
            if (!TextUtils.isEmpty(actionList.appAction)) {
                this.appAction = actionList.appAction;
            }

            if (!TextUtils.isEmpty(actionList.webAction)) {
                this.webAction = actionList.webAction;
            }
        }

        return this;
    }

    @Override
    public String toString() {
        JSONArray jsonResult = new JSONArray();
        // The web action is written first with ActionType "1" and the app action second with "2".
        // Null or empty actions are skipped.
        if (!TextUtils.isEmpty(webAction)) {
            JSONObject webActionObj = new JSONObject();
            try {
                webActionObj.put("ActionType", "1");
                webActionObj.put("ActionInfo", webAction);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonResult.put(webActionObj);
        }

        if (!TextUtils.isEmpty(appAction)) {
            JSONObject appActionObj = new JSONObject();
            try {
                appActionObj.put("ActionType", "2");
                appActionObj.put("ActionInfo", appAction);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonResult.put(appActionObj);
        }

        // With neither action set this returns an empty string rather than "[]".
        return jsonResult.length() > 0 ? jsonResult.toString() : "";
    }
}
