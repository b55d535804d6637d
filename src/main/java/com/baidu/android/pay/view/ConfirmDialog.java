package com.baidu.android.pay.view;

import android.content.Context;
import android.view.View;

/** A tip with a help image and a confirm button that closes it. */
public class ConfirmDialog extends LoadingDialog {

    public ConfirmDialog(Context context) {
        super(context);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCancelable(true);
    }
}
