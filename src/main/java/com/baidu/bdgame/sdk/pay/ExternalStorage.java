package com.baidu.bdgame.sdk.pay;

import android.os.Environment;

/**
 * The shared external storage, where the SDK keeps account copies and reads bdp_debug.xml.
 */
public class ExternalStorage {

    private ExternalStorage() {
    }

    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
