/*
 * Reacts to the user's choice before any package is downloaded: action 5 starts the download
 * through UmengUpdateAgent, action 7 stores the response's new md5 as the ignored version, and
 * every action is then forwarded to the global callback if one is registered.
 */
package com.umeng.update;

import android.content.Context;

final class DownloadActionListener implements UmengUpdateAgent.UpdateCallback {
    final Context context;
    final UpdateResponse response;

    DownloadActionListener(Context context, UpdateResponse updateResponse) {
        this.context = context;
        this.response = updateResponse;
    }

    @Override
    public void onUpdateAction(int action) {
        switch (action) {
            case 5:
                UmengUpdateAgent.startDownload(this.context, this.response);
                break;
            case 7:
                UpdateConfig.saveIgnoredVersion(this.context, this.response.new_md5);
                break;
        }
        if (UmengUpdateAgent.updateCallback != null) {
            UmengUpdateAgent.updateCallback.onUpdateAction(action);
        }
    }
}
