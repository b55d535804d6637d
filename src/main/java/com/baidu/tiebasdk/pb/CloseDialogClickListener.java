/*
 * Click listener that dismisses the host fragment's closeDialog, which must be non-null by the
 * time a click arrives.
 */
package com.baidu.tiebasdk.pb;

import android.view.View;

final class CloseDialogClickListener implements View.OnClickListener {

    private PbFragment host;

    CloseDialogClickListener(PbFragment fragment) {
        this.host = fragment;

    }

    @Override
    public final void onClick(View view) {
        host.closeDialog.dismiss();
    }

}
