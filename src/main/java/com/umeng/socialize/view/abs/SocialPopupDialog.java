/*
 * A progress popup with a message that cannot be dismissed by back or touch; the caller must
 * dismiss it.
 */
package com.umeng.socialize.view.abs;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A modal "please wait" popup: it eats every touch and cannot be cancelled. */
public class SocialPopupDialog extends Dialog {

    public SocialPopupDialog(Context context, String message) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setPadding(32, 32, 32, 32);
        root.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        root.addView(text);
        // Consumes touches on the content so nothing behind it reacts.
        root.setOnTouchListener(new ConsumeTouchListener(this));
        setContentView(root);
        // Back cannot close it, so it stays until dismissed in code.
        setCancelable(false);
    }
}
