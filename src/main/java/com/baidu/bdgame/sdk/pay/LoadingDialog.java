/*
 * Non-cancellable loading dialog driven by a counter: each showLoading increments it and shows the
 * dialog, and each hideLoading decrements it and dismisses only when it reaches zero. A message
 * set before the view exists is kept in pendingMessage and applied when createView runs.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

public class LoadingDialog extends BaseDialog2 {
    private TextView messageView;
    private String pendingMessage;
    /**
     * Number of outstanding showLoading calls, guarded by lock and never below zero. For example
     * two showLoading calls then one hideLoading leave 1 and the dialog visible; the second
     * hideLoading dismisses it.
     */
    private int loadingCount;
    private Object lock = new Object();

    public LoadingDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context,
                "bdp_loading_dialog_style"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View ret = inflater.inflate(ResourceUtil.getLayoutId(getContext(),
                "bdp_dialog_loading"), null);
        messageView = (TextView) ret.findViewById(ResourceUtil.getId(
                getContext(), "txt_des"));
        if (!TextUtils.isEmpty(pendingMessage)) {
            messageView.setText(pendingMessage);
            pendingMessage = null;
        }
        return ret;
    }

    @Override
    public void show() {
        // Resets the layout to wrap content after BaseDialog2.show has applied its
        // orientation-based width.
        super.show();
        Window win = getWindow();
        win.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBackPressed() {
        // avoid press back key to dismiss
    }

    private void setMessage(String message) {
        pendingMessage = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    private void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }

    public final void showLoading(String msg) {
        synchronized (lock) {
            ++loadingCount;
            if (loadingCount > 0) {
                if (TextUtils.isEmpty(msg)) {
                    // Empty or null messages, including resId 0 from the int overload, fall back
                    // to the default loading string.
                    msg = ResourceUtil.getString(getContext(), "bdp_dialog_loading");
                }

                setMessage(msg);
                if (!isShowing()) {
                    show();
                }
            }
        }
    }

    public final void showLoading(int resId) {
        showLoading(resId != 0 ? getContext().getString(resId) : null);
    }

    public final void hideLoading() {
        synchronized (lock) {
            --loadingCount;
            // Extra hideLoading calls are clamped here so a later showLoading still shows the
            // dialog.
            if (loadingCount < 0) {
                loadingCount = 0;
            }

            if (loadingCount == 0 && isShowing()) {
                dismiss();
            }
        }
    }

}
