/*
 * Base for dialogs whose content comes from a subclass's createView, called from onCreate and
 * followed by the onViewCreated hook. After each show the window width is set from the screen
 * orientation, and the height wraps the content. Views passed to bindClickListeners route their
 * clicks to this dialog's onClick, which is empty here for subclasses to override.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * provide base dialog
 *
 */
public abstract class BaseDialog2 extends Dialog implements View.OnClickListener {
    protected Context context;
    /**
     * Bound to the context's main looper, so posted work runs on the UI thread whichever thread
     * constructs the dialog.
     */
    protected Handler handler;

    public BaseDialog2(Context context) {
        super(context, ResourceUtil.getStyleId(context,
                "bdp_dialog_style"));
        this.context = context;
        handler = new Handler(context.getMainLooper());
    }

    public BaseDialog2(Context context, int theme) {
        super(context, theme);
        this.context = context;
        handler = new Handler(context.getMainLooper());
    }

    protected abstract View createView(LayoutInflater inflater);

    protected void onViewCreated(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = createView(inflater);
        setContentView(view);
        onViewCreated(view);
    }

    @Override
    public void show() {
        super.show();
        // The width is set after super.show, so each show recomputes it from the current
        // orientation.
        setDialogWidth();
    }

    public void setDialogWidth() {
        int dialogWidth = getDialogWidth();
        Window window = getWindow();
        window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    /**
     * 根据屏幕方向返回对话框宽度
     */
    private int getDialogWidth() {
        // Portrait uses the screen width and landscape the screen height, each minus the padding
        // on both sides; e.g. a padding of 54 px on a 1080 px wide portrait screen gives 1080 -
        // 108 = 972. Any other orientation value leaves 0.
        int screenOrientation = DeviceInfo.getScreenOrientation(context);
        int padding = DeviceInfo.dipToPx(context, 18.0F);
        int dialogWidth = 0;
        switch (screenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                dialogWidth = DeviceInfo.getScreenWidth(context) - 2 * padding;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                dialogWidth = DeviceInfo.getScreenHeight(context) - 2 * padding;
                break;
            default:
                break;
        }

        return dialogWidth;
    }

    @Override
    public void onClick(View v) {
    }

    protected void bindClickListeners(View view, int... ids) {
        for (int i = 0; i < ids.length; i++) {
            View btn = view.findViewById(ids[i]);
            // Ids with no matching view in this layout are skipped instead of failing.
            if (btn != null) {
                btn.setOnClickListener(this);
            }
        }
    }

}
