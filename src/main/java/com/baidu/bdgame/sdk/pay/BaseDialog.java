/*
 * Supplies the common frame for the pay center dialogs. The constructor applies the dialog style,
 * the fullscreen flag and a Handler on the main looper. onCreate asks the subclass for its content
 * through createContentView and offers it to onContentViewCreated. It then sets the content with a
 * background, vertical centring and cancelable turned off. Subclasses bind their views inside
 * createContentView, so those views exist only after the first show. Every show then resizes the
 * window from the current orientation.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    protected Context context;
    protected Handler mainHandler;

    public BaseDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context,
                "bdp_dialog_style"));
        this.context = context;
        this.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Runnables posted here run on the UI thread, whichever thread built the dialog.
        mainHandler = new Handler(context.getMainLooper());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent();
    }

    private void initContent() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = createContentView(inflater);
        onContentViewCreated(contentView);
        setContentView(contentView);
        getWindow()
                .setBackgroundDrawable(
                        context.getResources().getDrawable(
                                ResourceUtil.getDrawableId(context, "bdp_paycenter_bg_dialog_alert")));
        getWindow().setGravity(Gravity.CENTER_VERTICAL);
        this.setCancelable(false);
    }

    protected void onContentViewCreated(View contentView) {
    }

    protected abstract View createContentView(LayoutInflater inflater);

    @Override
    public void show() {
        super.show();
        applyWindowLayout();
    }

    /**
     * The width depends on the orientation value, with a padding p of 11dp on each side. A value
     * of 1 gives (screenWidth − 2p) × 1.15, so 1080px with p = 33 gives 1014 × 1.15 = 1166. A
     * value of 0 gives screenHeight − 2p, and any other value leaves the width at 0. The value is
     * returned so subclasses can reuse it.
     */
    public int applyWindowLayout() {
        int orientation = DeviceInfo
                .getScreenOrientation(context);
        int width = 0;
        int paddingHorizontal = DeviceInfo.dpToPx(context, 11.0f);
        if (orientation == 1) {
            width = (int) ((DeviceInfo.getScreenWidth(context) - paddingHorizontal * 2) * 1.15f);
        } else if (orientation == 0) {
            width = DeviceInfo.getScreenHeight(context) - paddingHorizontal * 2;
        }
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setLayout(width, height);
        return orientation;
    }

    @Override
    public void onBackPressed() {
        // With cancelable off, the super call does not cancel the dialog, so the explicit dismiss
        // is what lets Back close it.
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void onClick(View v) {
    }
}
