/*
 * Opens the dialer with a number taken from the span's text, then dismisses the dialog that holds
 * the span.
 */
package com.baidu.android.pay.util;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/** The service phone number in a dialog's text: a tap dials it. */
class PhoneNumClickSpan extends ClickableSpan {
    private final IdentifyCodeGetFailDialog dialog;
    private final String text;

    PhoneNumClickSpan(IdentifyCodeGetFailDialog dialog, String text) {
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public void onClick(View widget) {
        // Drops the first 16 characters and then keeps only digits and hyphens. Text shorter than
        // 16 characters throws StringIndexOutOfBoundsException.
        String number = text.substring(16).replaceAll("[^0-9-]", "");
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.getContext().startActivity(intent);
        dialog.dismiss();
    }
}
