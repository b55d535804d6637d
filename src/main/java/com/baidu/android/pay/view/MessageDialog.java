package com.baidu.android.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pay.resource.ResourceUtil;

/** A message with a positive (right) and a negative (left) button. */
public class MessageDialog extends Dialog {
    protected final LinearLayout root;
    protected final TextView messageView;
    protected final Button negativeButton;
    protected final Button positiveButton;

    public MessageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        negativeButton = new Button(context);
        negativeButton.setText(ResourceUtil.getString(context, "ebpay_cancel"));
        positiveButton = new Button(context);
        positiveButton.setText(ResourceUtil.getString(context, "ebpay_confirm"));
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(negativeButton, half);
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(half));
        root.addView(buttons);
        setContentView(root);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public String getMessage() {
        return messageView.getText().toString();
    }

    public void setPositiveButton(int resId, View.OnClickListener listener) {
        setPositiveBtn(resId, listener);
    }

    public void setNegativeButton(int resId, View.OnClickListener listener) {
        setNegativeBtn(resId, listener);
    }

    public void hideNegativeButton() {
        negativeButton.setVisibility(View.GONE);
    }

    public void setPositiveBtn(String text, View.OnClickListener listener) {
        if (text != null) {
            positiveButton.setText(text);
        }
        positiveButton.setOnClickListener(listener);
    }

    public void setPositiveBtn(int resId, View.OnClickListener listener) {
        setPositiveBtn(getContext().getString(resId), listener);
    }

    public void setNegativeBtn(String text, View.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        if (text != null) {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(listener);
    }

    public void setNegativeBtn(int resId, View.OnClickListener listener) {
        setNegativeBtn(getContext().getString(resId), listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        setNegativeBtn((String) null, listener);
    }

    public void setLeftButton(int resId, View.OnClickListener listener) {
        setNegativeBtn(resId, listener);
    }

    public void setRightButton(int resId, View.OnClickListener listener) {
        setPositiveBtn(resId, listener);
    }

    /** Back to both buttons with their first texts. */
    public void init() {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(ResourceUtil.getString(getContext(), "ebpay_cancel"));
        positiveButton.setText(ResourceUtil.getString(getContext(), "ebpay_confirm"));
    }
}
