/*
 * Cancel listener used by the one-argument showLoadingDialog; on cancel it drops the activity's
 * waiting-dialog reference, so closeLoadingDialog finds nothing to dismiss.
 */
package com.baidu.tiebasdk;

import android.content.DialogInterface;

final class WaitingDialogCancelListener implements DialogInterface.OnCancelListener {

    private BaseActivity activity;

    WaitingDialogCancelListener(BaseActivity a) {
        activity = a;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.mWaitingDialog = null;
    }
}
