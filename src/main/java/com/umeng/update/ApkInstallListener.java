/*
 * Reacts to the user's choice about an already downloaded update package: action 5 opens the APK
 * file in the system package installer, action 7 records the new package's md5 as the ignored
 * version, and every action, handled or not, is then passed on to UmengUpdateAgent's global
 * callback when one is set.
 */
package com.umeng.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

final class ApkInstallListener implements UmengUpdateAgent.UpdateCallback {
    final File apkFile;
    final Context context;
    final UpdateResponse response;

    ApkInstallListener(File file, Context context, UpdateResponse updateResponse) {
        this.apkFile = file;
        this.context = context;
        this.response = updateResponse;
    }

    @Override
    public void onUpdateAction(int action) {
        switch (action) {
            case 5:
                Intent localIntent = new Intent("android.intent.action.VIEW");
                // NEW_TASK lets the installer activity start even when the stored context is not
                // an Activity.
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setDataAndType(Uri.fromFile(this.apkFile), "application/vnd.android.package-archive");
                this.context.startActivity(localIntent);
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
