/*
 * Turns a tap on the spanned text into a WebViewActivity launch from the bind form.
 */
package com.baidu.android.pay.ui;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.baidu.android.pay.config.HostConfig;

/** The protocol's name in the bind form: a tap opens the protocol page. */
class ProtocolSpan extends ClickableSpan {

    final BindBaseActivity activity;

    ProtocolSpan(BindBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        // A string resource name, not display text: WebViewActivity looks it up and shows the name
        // itself if the lookup is empty.
        intent.putExtra("webview_title", "ebpay_protocol");
        // The page sits under whichever host HostConfig returns at the moment of the tap.
        intent.putExtra("jump_url", HostConfig.getInstance().getHost() + "/content/mywallet/h5/protocol.html");
        activity.startActivity(intent);
    }
}
