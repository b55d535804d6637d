package com.baidu.android.pay.view;

import android.content.Context;

/** A tip with a help image and a confirm button that closes it. */
public class ConfirmDialog extends LoadingDialog {

    public ConfirmDialog(Context context) {
        super(context);
        positiveButton.setVisibility(android.view.View.VISIBLE);
        positiveButton.setOnClickListener(v -> dismiss());
        setCancelable(true);
    }
}
