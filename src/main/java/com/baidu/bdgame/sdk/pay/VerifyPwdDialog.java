/*
 * Shows a payment-password dialog with close, cancel, pay and forgot-password controls. The pay
 * button text, hint label and forgot-link visibility are stored by their setters and applied when
 * createContentView binds the views. Taps pass through ActionThrottle first. Pay checks that the
 * trimmed input is not empty and passes it to the DialogListener, and the forgot link calls
 * onForgotPassword. dismiss keeps the typed text in savedPwd and clears the field, and initContent
 * puts it back.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class VerifyPwdDialog extends BaseDialog {
    // 元素
    private ImageView closeView;
    private EditText pwdInput;
    private Button cancelButton;
    private Button payButton;
    private TextView findPwdView;

    private DialogListener verifyListener;
    private String payButtonText;

    private String hintLabel;
    private String savedPwd;
    /**
     * Lets showForgetPwd run before the views exist; bindViews applies it.
     */
    private boolean forgetPwdVisible = false;

    public VerifyPwdDialog(Context context) {
        super(context);
    }

    private void bindViews(View rootView) {
        closeView = (ImageView) rootView.findViewById(ResourceUtil.getId(context,
                "bdp_paycenter_dialog_iv_close"));
        cancelButton = (Button) rootView.findViewById(ResourceUtil.getId(context,
                "bdp_paycenter_btn_dialog_cancel"));
        payButton = (Button) rootView.findViewById(ResourceUtil.getId(context,
                "bdp_paycenter_btn_dialog_pay"));
        if (payButtonText != null) {
            payButton.setText(payButtonText);
        }
        findPwdView = (TextView) rootView.findViewById(ResourceUtil.getId(context,
                "bdp_paycenter_find_pwd"));
        // 设置下划线
        findPwdView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // INVISIBLE keeps the link's space in the layout while hidden.
        findPwdView.setVisibility(forgetPwdVisible ? View.VISIBLE : View.INVISIBLE);

        pwdInput = (EditText) rootView.findViewById(ResourceUtil.getId(context, "bdp_paycenter_input"));
        // 设置 hint
        pwdInput.setHint(String.format(DisplayUtils.getStringByName(context,
                "bdp_paycenter_hint_input_pay_pwd"), hintLabel));
        pwdInput.setHintTextColor(DisplayUtils.getColorByName(getContext(), "bdp_color_text_hint"));

        bindListeners();
    }

    private void bindListeners() {
        closeView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        findPwdView.setOnClickListener(this);
        // 让关闭按钮可见
        closeView.setVisibility(View.VISIBLE);
    }

    /**
     * Kept until the content view is created, like the hint label.
     */
    public void setPayButtonText(String text) {
        payButtonText = text;
        if (payButton != null) {
            payButton.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // 快速点击保护
        if(!ActionThrottle.isThrottlePassed()) {
            return;
        }

        if (v == closeView || v == cancelButton) {
            // dismiss stores the text in savedPwd before clearing it, so cancelling still keeps
            // the typed password for initContent.
            dismiss();
            // 清除处理
            clearInput();
        } else if (v == payButton) {
            String payPwd = pwdInput.getText().toString().trim();
            // An empty password shows a tip and leaves the dialog open.
            if (!isPwdValid(payPwd)) {
                return;
            }

            // Confirming does not dismiss; the listener decides what follows.
            if (verifyListener != null) {
                verifyListener.onConfirm(payPwd);
            }
        } else if (v == findPwdView) {
            if (verifyListener != null) {
                verifyListener.onForgotPassword();
            }
        }
    }

    /**
     * Needs the content view, since pwdInput is read here. The text is saved untrimmed, unlike the
     * trimmed value onClick sends.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // 保存密码
        savedPwd = pwdInput.getText().toString();
        // 清除显示文本
        pwdInput.setText("");
    }

    /**
     * Restores only a non-empty saved password, and only after the views are bound.
     */
    public void initContent() {
        if (!TextUtils.isEmpty(savedPwd) && pwdInput != null) {
            pwdInput.setText(savedPwd);
        }
    }

    public void setHintLabel(String label) {
        hintLabel = label;
        if (pwdInput != null) {
            // 设置 hint
            pwdInput.setHint(String.format(DisplayUtils.getStringByName(context,
                    "bdp_paycenter_hint_input_pay_pwd"), hintLabel));
            pwdInput.setHintTextColor(DisplayUtils.getColorByName(context, "bdp_color_text_hint"));
        }
    }

    /**
     * Only the empty string fails; because the caller trims first, input made only of spaces fails
     * too.
     */
    private boolean isPwdValid(String input) {
        if("".equals(input)) {
            TextStyler.showTip(context, "bdp_paycenter_tips_input_verify_pwd_null");
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View root = inflater.inflate(ResourceUtil.getLayoutId(context,
                "bdp_paycenter_layout_dialog_verify_paypwd"), null);

        bindViews(root);

        return root;
    }

    public void setVerifyListener(DialogListener listener) {
        verifyListener = listener;
    }

    private void clearInput() {
        if (pwdInput != null) {
            pwdInput.setText("");
        }
    }

    /**
     * Can be called before binding; bindViews applies the stored flag later.
     */
    public void showForgetPwd() {
        forgetPwdVisible = true;
        if (findPwdView != null) {
            findPwdView.setVisibility(View.VISIBLE);
        }
    }
}
