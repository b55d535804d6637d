package com.baidu.android.pay.view;

import android.content.Context;
import android.view.View;

import com.baidu.android.pay.resource.ResourceUtil;

/** Tells that the network is not there. */
public class NetworkErrorDialog extends MessageDialog {

    public NetworkErrorDialog(Context context) {
        super(context);
        setMessage(ResourceUtil.getString(context, "ebpay_no_network"));
        hideNegativeButton();
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
