/*
 * Shows a generic two-button tips dialog with an optional title, content text and configurable
 * button labels. It inflates and binds its views in the constructor, so every setter can be called
 * right after construction. Button taps go to a ButtonListener; the dialog does not dismiss itself
 * on either button. show resizes the window after the base show.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class TipsDialog extends Dialog implements View.OnClickListener {

    private View titleLayout;
    private TextView titleText;
    private TextView contentText;
    private Button cancelButton;
    private Button okButton;

    private ButtonListener callback;

    public TipsDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "bdp_dialog_style"));
        initViews(context);
    }

    protected void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(ResourceUtil.getLayoutId(context, "bdp_tips_dialog"), null);

        titleLayout = root.findViewById(ResourceUtil.getId(context, "bdp_title"));
        titleText = (TextView) root.findViewById(ResourceUtil.getId(context, "bdp_title_text"));
        contentText = (TextView) root.findViewById(ResourceUtil.getId(context, "bdp_content_text"));
        cancelButton = (Button) root.findViewById(ResourceUtil.getId(context, "bdp_cancel"));
        cancelButton.setOnClickListener(this);
        okButton = (Button) root.findViewById(ResourceUtil.getId(context, "bdp_ok"));
        okButton.setOnClickListener(this);
        setContentView(root);
    }

    @Override
    public void onClick(View view) {
        // Without a callback both buttons do nothing, not even dismiss.
        if (callback == null) {
            return;
        }
        if (view == cancelButton) {
            callback.onCancel();
        } else if (view == okButton) {
            callback.onConfirm();
        }
    }

    @Override
    public void show() {
        // Sizing runs after super.show(), once the window is showing.
        super.show();
        // 宽度自适应窗口.
        resizeWindow();
    }

    /**
     * Orientation 1 uses 1.15 times the screen height less two paddings, orientation 0 the screen
     * width less two paddings, and any other value a width of 0; height always wraps content.
     */
    public void resizeWindow() {
        int width = 0;
        int orientation = DeviceInfo.getOrientation(getContext());
        int padding = DeviceInfo.dip2px(getContext(), 11.0f);
        if (orientation == 1) {
            width = (int) ((DeviceInfo.getScreenHeight(getContext()) - 2 * padding) * 1.15f);
        } else if(orientation == 0) {
            width = DeviceInfo.getScreenWidth(getContext()) - 2 * padding;
        }

        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
    
    public void setContent(String content) {
        contentText.setText(content);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setOkText(String text) {
        okButton.setText(text);
    }

    /**
     * GONE removes the title's space from the layout.
     */
    public void setTitleVisible(boolean visible) {
        titleLayout.setVisibility(visible ? View.VISIBLE: View.GONE);
    }

    public void setCallback(ButtonListener callback) {
        this.callback = callback;
    }

    public interface ButtonListener {
        void onConfirm();

        void onCancel();
    }
}
