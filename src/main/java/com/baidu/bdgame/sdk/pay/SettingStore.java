package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's distribution channel, sent to the server as ChannelID. It comes from the
 * application's meta-data "BDChannelID" and is empty when that is not set.
 */
public class SettingStore {

    private static final String META_KEY_CHANNEL = "BDChannelID";

    private String channelId;

    public void init(Context context) {
        channelId = readChannel(context);
    }

    public String getChannelId(Context context) {
        if (channelId == null) {
            channelId = readChannel(context);
        }
        return channelId;
    }

    private static String readChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(META_KEY_CHANNEL);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }
}
