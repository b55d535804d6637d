/*
 * Drives an email verification screen in a binding flow. onCreateView inflates the layout and
 * looks up each widget by resource name; onInitView needs those fields and wires the listeners.
 * Tapping the get-code button calls requestVerifyCode, whose success starts a resend countdown and
 * shows the masked mail from the returned SecurityInfo. Typing a code enables the next button,
 * which submits the code; through onVerifyCodeResult it then opens BindNextController with the
 * code in the bundle. loginMailUrl and verifyCode are written by callbacks and read later by other
 * handlers.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

/**
 * 邮箱验证界面<br/>
 *
 */
public class BindEmailCheckController extends ViewController {

    private ImageView closeImage;

    private TextView descText;

    private LinearLayout bindedMailLayout;

    private TextView bindedMailText;

    private TextView loginMailText;

    private Button getVerifyCodeButton;

    private TextView sentTipText;

    private EditText verifyCodeEdit;

    private ImageView verifyCodeDeleteImage;

    private Button nextButton;

    /**
     * Filled from SecurityInfo.getInfo() after a successful code request, then read by the
     * login-mail link and shown masked.
     */
    private String loginMailUrl;

    /**
     * Captured when next is tapped and later put in the bundle for the next screen.
     */
    private String verifyCode;

    public BindEmailCheckController(ViewControllerManager controllerManager) {
        super(controllerManager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        // Views are resolved through ResourceUtil by name, not by generated ids.
        View view = LayoutInflater.from(activity).inflate(
                ResourceUtil.getLayoutId(getContext(), "bdp_view_controller_account_bind_phone_check_mail"), null);

        closeImage = (ImageView) view.findViewById(ResourceUtil.getId(getContext(), "img_close"));
        descText = (TextView) view.findViewById(ResourceUtil.getId(getContext(), "txt_des"));

        bindedMailLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(getContext(), "lin_binded_mail"));
        bindedMailText = (TextView) view.findViewById(ResourceUtil.getId(getContext(), "txt_binded_mail"));
        loginMailText = (TextView) view.findViewById(ResourceUtil.getId(getContext(), "txt_login_mail"));

        getVerifyCodeButton = (Button) view.findViewById(ResourceUtil.getId(getContext(), "btn_get_verifycode"));
        sentTipText = (TextView) view.findViewById(ResourceUtil.getId(getContext(), "txt_sent_tip"));

        verifyCodeEdit = (EditText) view.findViewById(ResourceUtil.getId(getContext(), "edt_verifycode"));
        verifyCodeDeleteImage = (ImageView) view.findViewById(ResourceUtil.getId(getContext(), "img_verifycode_del"));
        nextButton = (Button) view.findViewById(ResourceUtil.getId(getContext(), "btn_next"));

        return view;
    }

    @Override
    protected void onInitView(Activity activity, View view) {

        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivityFromController();
            }
        });

        loginMailText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When AccountUtil gives no url, a default address is opened instead, in
                // WebActivity with a localized title.
                String url = AccountUtil.getMailLoginUrl(loginMailUrl);

                if (TextUtils.isEmpty(url)) {
                    url = "http://www.baidu.com/";
                }

                WebActivity.start(getContext(), getContext().getString(
                        ResourceUtil.getStringId(getContext(), "bdp_account_bind_phone_check_mail_login")), url);
            }
        });

        getVerifyCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon shows only while the field has focus and text. The focus
                // listener below applies the same rule, so both events keep it in step.
                if (verifyCodeEdit.isFocused() && s.length() > 0) {
                    verifyCodeDeleteImage.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeDeleteImage.setVisibility(View.INVISIBLE);
                }
                updateNextButtonState();
            }
        });

        verifyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && verifyCodeEdit.getText().length() > 0) {
                    verifyCodeDeleteImage.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeDeleteImage.setVisibility(View.INVISIBLE);
                }
            }
        });

        verifyCodeDeleteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                verifyCodeEdit.setText("");
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read fresh from the field here, so onVerifyCodeResult forwards exactly the code
                // that was submitted.
                verifyCode = verifyCodeEdit.getText().toString();

                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.showToast(getContext(),
                            ResourceUtil.getStringId(getContext(), "bdp_error_empty_verifycode"));
                    verifyCodeEdit.requestFocus();

                } else {
                    // Submits the code through PlatformSdk.uploadCrash. A false return shows no
                    // loading state and no message; the callback result goes to
                    // onVerifyCodeResult.
                    boolean call = PlatformSdk.uploadCrash(getContext(),
                            verifyCode, new Callback<Void>() {

                                @Override
                                public void onResult(int resultCode, String resultDesc,
                                                     Void aVoid) {
                                    onVerifyCodeResult(resultCode, resultDesc);
                                }
                            });
                    if (call) {
                        loadStatusShow(ResourceUtil.getStringId(
                                getContext(), "bdp_dialog_loading_verify"));
                    }
                }
            }
        });

        // Run once at setup so next starts disabled while the field is empty.
        updateNextButtonState();

        super.onInitView(activity, view);
    }

    /**
     * Asks for a code via PlatformSdk.queryBalance. A true return disables the button and shows a
     * progress label until the callback. A false return means the call did not start, and a
     * token-invalid toast is shown instead. On failure the callback re-enables the button with its
     * normal label and shows the server message.
     */
    private void requestVerifyCode() {
        boolean call = PlatformSdk.queryBalance(getContext(), new Callback<SecurityInfo>() {
            @Override
            public void onResult(int resultCode, String s, SecurityInfo securityInfo) {
                if (resultCode == 0) {
                    // Starts the resend countdown; the button stays disabled until the countdown
                    // stops and re-enables it.
                    new ResendCodeCountdown(BindEmailCheckController.this).start();

                    sentTipText.setVisibility(View.VISIBLE);

                    // A null SecurityInfo still starts the countdown but leaves the description
                    // shown and the mail row hidden.
                    if (securityInfo != null) {
                        loginMailUrl = securityInfo.getInfo();
                        bindedMailText.setText(maskMailAddress(loginMailUrl));

                        bindedMailLayout.setVisibility(View.VISIBLE);
                        descText.setVisibility(View.GONE);
                    }

                } else {
                    getVerifyCodeButton.setEnabled(true);
                    getVerifyCodeButton.setText(ResourceUtil.getStringId(getContext(),
                            "bdp_account_bind_phone_check_mail_verifycode_get"));
                    ToastUtil.showToast(getContext(), s);
                }
            }
        });
        if (call) {
            getVerifyCodeButton.setEnabled(false);
            getVerifyCodeButton.setText(ResourceUtil.getStringId(getContext(),
                    "bdp_account_bind_phone_check_mail_verifycode_getting"));
        } else {
            ToastUtil.showToast(getContext(), ResourceUtil.getStringId(
                    getContext(), "bdp_error_token_invalid"));
        }
    }

    private String maskMailAddress(String mail) {
        StringBuffer buf = new StringBuffer();
        if (!TextUtils.isEmpty(mail)) {
            String[] parts = mail.split("@", 2);

            if (parts[0].length() > 6 && parts.length == 2) {
                buf.append(mail.subSequence(0, 6))
                        .append("...").append("@").append(parts[1]);
            } else {
                buf.append(mail);
            }
        }

        return buf.toString();
    }

    private void updateNextButtonState() {
        if (TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    /**
     * Always hides the loading state first. On success it reuses the incoming bundle when there is
     * one, adds binding type 1 and the submitted code, and shows BindNextController; on failure it
     * only toasts the description.
     */
    private void onVerifyCodeResult(int resultCode, String resultDesc) {
        loadStatusHide();
        if (resultCode == 0) {
            Bundle bundle = getBundle();
            if (bundle == null) {
                bundle = new Bundle();
            }

            bundle.putInt("bundle_key_binding_type", 1);
            bundle.putString("bundle_key_email_code", verifyCode);
            showNextFromController(new BindNextController(
                    getViewControllerManager()), bundle);
        } else {
            ToastUtil.showToast(getContext(), resultDesc);
        }
    }

    /**
     * Countdown tied to the controller through WeakTimer. Each tick relabels the get-code button
     * with the remaining count, and stopping restores it.
     */
    static class ResendCodeCountdown extends WeakTimer<BindEmailCheckController> {

        public ResendCodeCountdown(BindEmailCheckController target) {
            super(target);
        }

        @Override
        protected void onStart(BindEmailCheckController controller) {

        }

        @Override
        protected void onTick(BindEmailCheckController controller, int i) {
            // Tick i shows 60 - i, so tick 0 shows 60 and tick 59 shows 1. At 60, or once the
            // activity is finishing, the timer stops.
            if (i < 60
                    && !controller.getActivity().isFinishing()) {
                controller.getVerifyCodeButton.setText(controller.getContext().getString(
                        ResourceUtil.getStringId(controller.getContext(), "bdp_account_bind_phone_check_mail_verifycode_reget"),
                        60 - i));
            } else {
                stop();
            }
        }

        @Override
        protected void onStop(BindEmailCheckController controller) {
            // Restores the normal label, re-enables the button and hides the sent tip, undoing
            // what requestVerifyCode and its callback set.
            controller.getVerifyCodeButton.setText(ResourceUtil.getStringId(controller.getContext(),
                    "bdp_account_bind_phone_check_mail_verifycode_get"));
            controller.getVerifyCodeButton.setEnabled(true);

            controller.sentTipText.setVisibility(View.INVISIBLE);
        }
    }
}
