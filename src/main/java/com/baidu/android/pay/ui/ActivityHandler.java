/*
 * Shared message handler for BaseActivity that turns request outcomes, keyed by msg.what, into
 * dialogs or toasts on the activity. Error cases store the text to show in activity.mDialogMsg
 * before asking GlobalUtil to show a dialog by id, so the dialog can read that field when it
 * appears. Subclasses handle their own codes and fall back to this method for the rest.
 */
package com.baidu.android.pay.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;

public class ActivityHandler extends Handler {

    final BaseActivity activity;

    protected ActivityHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only a String payload becomes errorMsg. Any other obj type leaves it empty, so the cases
        // below fall back to a resource string.
        String errorMsg = "";
        if ((null != msg.obj) && (msg.obj instanceof String)) {
            errorMsg = (String) msg.obj;
        }
        switch (msg.what) {
        case -57346:
            GlobalUtil.safeShowDialog(activity, 11, "");
            break;
        case -57347:
            activity.mDialogMsg = activity.getString(ResourceUtil.getStringId(activity, "ebpay_not_login"));
            GlobalUtil.safeShowDialog(activity, 12, "");
            break;
        case -57348:
            activity.mDialogMsg = activity.getString(ResourceUtil.getStringId(activity,
                    "ebpay_resolve_error"));
            GlobalUtil.safeShowDialog(activity, 12, "");
            break;
        case -57353:
            activity.mDialogMsg = activity.getString(
                    ResourceUtil.getStringId(activity, "ebpay_resolve_error"));
            GlobalUtil.safeShowDialog(activity, 12, "");
            break;
        case -57345:
            activity.mDialogMsg = TextUtils.isEmpty(errorMsg) ? activity
                    .getString(ResourceUtil.getStringId(activity, "ebpay_req_fail")) : errorMsg;
            GlobalUtil.safeShowDialog(activity, 12, "");
            break;
        case -57349:
            activity.mDialogMsg = TextUtils.isEmpty(errorMsg) ? activity
                    .getString(ResourceUtil.getStringId(activity, "ebpay_resolve_error")) : errorMsg;
            GlobalUtil.safeShowDialog(activity, 7, "");
            break;
        // Code 4 passes msg.arg1 to showToast rather than the payload text.
        case 4:
            activity.showToast(msg.arg1);
            break;
        case -57361:
            activity.showToast(errorMsg);
            break;
        // Unknown codes show a toast only when a String payload was sent; otherwise the message is
        // dropped without any feedback.
        default:
            if (!TextUtils.isEmpty(errorMsg)) {
                activity.showToast(errorMsg);
            }
        }
    }

}
