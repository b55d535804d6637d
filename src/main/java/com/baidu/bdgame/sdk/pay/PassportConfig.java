/*
 * Holds the three passport settings (appId, appKey, tpl) that PassportManager.init passes to the
 * account SDK. Equality and hashing treat a null field and an empty field as the same value.
 */
package com.baidu.bdgame.sdk.pay;

import android.text.TextUtils;

public class PassportConfig {
    private String appId;
    private String appKey;
    private String tpl;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getTpl() {
        return tpl;
    }

    public void setTpl(String tpl) {
        this.tpl = tpl;
    }

    /**
     * Equal only when all three fields match under fieldEquals, so a config whose appId is null
     * equals one whose appId is "".
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof PassportConfig)){
            return false;
        }

        boolean rt = false;
        PassportConfig po = (PassportConfig) o;

        rt = fieldEquals(appId, po.appId) && fieldEquals(appKey, po.appKey) && fieldEquals(tpl, po.tpl);
        return rt;
    }

    /**
     * Null and "" match each other in any mix. If just one side is empty the result is false;
     * otherwise String.equals decides.
     */
    private static boolean fieldEquals(String l, String r) {
        boolean e;

        // Strings are equal if both are empty
        if (TextUtils.isEmpty(l)
                && TextUtils.isEmpty(r)) {
            e = true;
        } else if (TextUtils.isEmpty(l)
                || TextUtils.isEmpty(r)) {
            e = false;
        } else {
            e = l.equals(r);
        }

        return e;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("baidu passport ");
        builder.append("{");
        builder.append("appID:");
        builder.append(appId);

        builder.append(", ");
        builder.append("appKey:");
        builder.append(appKey);

        builder.append(", ");
        builder.append("tpl:");
        builder.append(tpl);

        builder.append("}");

        return builder.toString();
    }

    /**
     * Empty and null fields both add 0, matching fieldEquals, so equal configs also hash alike.
     */
    @Override
    public int hashCode() {
        int h = TextUtils.isEmpty(appId) ? 0 : appId.hashCode();
        h = 31 * h + (TextUtils.isEmpty(appKey) ? 0 : appKey.hashCode());
        h = 31 * h + (TextUtils.isEmpty(tpl) ? 0 : tpl.hashCode());
        return h;
    }
}
