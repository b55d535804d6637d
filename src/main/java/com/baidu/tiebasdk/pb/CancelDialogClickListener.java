/*
 * Click listener that dismisses the host fragment's cancelDialog, which must be non-null by the
 * time a click arrives.
 */
package com.baidu.tiebasdk.pb;

import android.view.View;

final class CancelDialogClickListener implements View.OnClickListener {

    private PbFragment host;

    CancelDialogClickListener(PbFragment fragment) {
        this.host = fragment;

    }

    @Override
    public final void onClick(View view) {
        host.cancelDialog.dismiss();
    }

}
