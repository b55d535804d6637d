package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a download that an SDK web page offers to the system, which fetches it.
 */
public class DownloadHelper {

    private DownloadHelper() {
    }

    public static void startDownload(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
