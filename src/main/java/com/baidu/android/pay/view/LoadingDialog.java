/*
 * Extends MessageDialog with a hidden title and a hidden help image, and hides both buttons. It
 * also cannot be cancelled. The message is copied from GlobalUtil.showStr at construction, so
 * later changes to that field do not reach a dialog that already exists.
 */
package com.baidu.android.pay.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pay.util.GlobalUtil;

/** A title, a message (at first the text GlobalUtil.safeShowDialog was given) and a help image. */
public class LoadingDialog extends MessageDialog {
    private final TextView titleView;
    private final ImageView helpImage;

    public LoadingDialog(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setVisibility(View.GONE);
        // The title goes in at index 0, before the message. The image goes in at 2, after the
        // message and before the button row.
        root.addView(titleView, 0);
        helpImage = new ImageView(context);
        helpImage.setVisibility(View.GONE);
        root.addView(helpImage, 2);
        setMessage(GlobalUtil.showStr);
        hideNegativeButton();
        positiveButton.setVisibility(View.GONE);
        setCancelable(false);
    }

    public void setTitleMessage(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setHelpImage(Drawable drawable) {
        helpImage.setImageDrawable(drawable);
        helpImage.setVisibility(View.VISIBLE);
    }
}
