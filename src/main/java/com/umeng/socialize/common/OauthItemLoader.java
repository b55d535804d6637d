/*
 * Builds the user centre's platform list from the config's share board minus EMAIL and SMS, so
 * each item is a social platform keyed by its keyword, with mOauth false and no account until
 * filled in.
 */
package com.umeng.socialize.common;

import android.content.Context;

import com.umeng.socialize.bean.OauthItem;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

import java.util.ArrayList;
import java.util.List;

/** The user centre's platform list: one unauthorized item per platform the config shares to. */
public class OauthItemLoader {

    public static List<OauthItem> load(Context context, SocializeConfig config) {
        List<OauthItem> items = new ArrayList<OauthItem>();
        for (SHARE_MEDIA media : config.getBoardPlatforms()) {
            if (media != SHARE_MEDIA.EMAIL && media != SHARE_MEDIA.SMS) {
                // The keyword is SHARE_MEDIA.toString, so SHARE_MEDIA.convertToEmun can map an
                // item back to its platform.
                items.add(new OauthItem(media.toString()));
            }
        }
        return items;
    }
}
