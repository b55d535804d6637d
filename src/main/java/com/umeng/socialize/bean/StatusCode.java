package com.umeng.socialize.bean;

import android.content.Context;
import android.widget.Toast;

/** Statuses of the social server's answers. */
public class StatusCode {
    public static final int ST_CODE_SUCCESSED = 200;

    /** Tells the user a request failed, with its status. */
    public static void showErrMsg(Context context, int status, String message) {
        Toast.makeText(context, message + " (" + status + ")", Toast.LENGTH_SHORT).show();
    }
}
