/*
 * Drives an account registration screen: onCreateView inflates the layout and looks up every
 * widget, and onInitView relies on those fields to attach the listeners and set the button's first
 * state. Text and focus listeners keep each field's clear icon and the register button's enabled
 * state in step with the input. A register click runs a PassportInitTask whose onStart sends the
 * account, the password and, once a token is held, the typed verify code. The reply comes back to
 * handleRegisterResult. That method logs the new account in, or shows an error and focuses the
 * field concerned, or reveals the verify code row, stores the returned token and fetches a fresh
 * image through requestVerifyCode.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

/**
 * 注册控制器。
 */
public class RegisterController extends ViewController {

    private ImageView closeButton;

    private TextView backText;

    private EditText accountInput;
    private ImageView accountClearButton;

    private EditText passwordInput;
    private ImageView passwordClearButton;
    private ImageView passwordToggleButton;
    /**
     * Starts as true and is flipped on every click of passwordToggleButton. It is the only record
     * of the field's current display state, and the click handler reads it to pick the next input
     * type and icon.
     */
    private boolean passwordHidden = true;

    /**
     * Row holding the verify code widgets. Its visibility decides whether updateRegisterButton
     * demands a code and whether handleRegisterResult keeps a returned token.
     */
    private LinearLayout verifyCodeLayout;
    private EditText verifyCodeInput;
    private ImageView verifyCodeClearButton;
    private ImageView verifyCodeImage;
    private ImageView verifyCodeLoading;
    private ImageView changeVerifyCodeButton;

    private Button registerButton;

    /**
     * Token for the current verify image, null until a register reply carries one while the verify
     * row is shown. While it is empty, registration sends neither a token nor a code; once it is
     * set, both go with the request, and fetchVerifyImage uses it to get the image.
     */
    private String verifyToken;
    /**
     * True from a started image fetch until its callback runs; requestVerifyCode checks it to
     * cancel a pending fetch before starting another.
     */
    private boolean verifyCodeRequesting;

    public RegisterController(ViewControllerManager manager) {
        super(manager);
    }

    /**
     * Inflates the register layout with no parent and resolves each widget by resource name
     * through ResourceUtil. onInitView and every listener use the fields set here without null
     * checks, so this must run first.
     */
    protected View onCreateView(Activity activity) {
        View v = LayoutInflater.from(activity).inflate(
                ResourceUtil.getLayoutId(activity, "bdp_view_controller_account_register_baidu"),
                null);
        this.backText = ((TextView) v.findViewById(ResourceUtil.getViewId(activity, "txt_back")));
        this.closeButton = ((ImageView) v.findViewById(ResourceUtil.getViewId(activity, "img_close")));
        this.accountInput = ((EditText) v.findViewById(ResourceUtil.getViewId(activity, "edt_account")));
        this.accountClearButton = ((ImageView) v.findViewById(ResourceUtil.getViewId(activity,
                "img_account_del")));
        this.passwordInput = ((EditText) v.findViewById(ResourceUtil.getViewId(activity, "edt_pass")));
        this.passwordClearButton = ((ImageView) v.findViewById(ResourceUtil.getViewId(activity,
                "img_pass_del")));
        this.passwordToggleButton = ((ImageView) v.findViewById(ResourceUtil
                .getViewId(this.getContext(), "img_password_show")));

        this.verifyCodeLayout = ((LinearLayout)v.findViewById(ResourceUtil.getViewId(
                activity, "lin_verifycode")));
        this.verifyCodeInput = ((EditText) v.findViewById(ResourceUtil.getViewId(activity, "edt_verifycode")));
        this.verifyCodeClearButton = ((ImageView)v.findViewById(ResourceUtil.getViewId(activity, "img_verifycode_del")));
        this.verifyCodeImage = ((ImageView)v.findViewById(ResourceUtil.getViewId(activity, "img_verifycode")));
        this.verifyCodeLoading = ((ImageView)v.findViewById(ResourceUtil.getViewId(activity, "img_verifycode_loading")));
        this.changeVerifyCodeButton = ((ImageView)v.findViewById(ResourceUtil.getViewId(activity, "img_change_verifycode")));

        this.registerButton = ((Button) v.findViewById(ResourceUtil.getViewId(activity, "btn_register")));
        return v;
    }

    /**
     * Attaches all listeners, then computes the register button's state once, so the button
     * matches whatever the fields hold before the first edit.
     */
    protected void onInitView(Activity activity, View controllerView) {
        this.backText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Goes back to the previous controller; if there is none, showPrevious returns
                // false and the whole activity is closed instead.
                if(!showPrevious(null)) {
                    finishActivityFromController();
                }
            }
        });

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               finishActivityFromController();
            }
        });

        this.accountInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // The clear icon shows only while this field has focus and text. Any edit, including
            // one made by the clear icon itself, also re-checks the register button.
            public void afterTextChanged(Editable s) {
                if (RegisterController.this.accountInput.isFocused()) {
                    if (s.length() > 0) {
                        RegisterController.this.accountClearButton.setVisibility(View.VISIBLE);
                    } else {
                        RegisterController.this.accountClearButton.setVisibility(View.GONE);
                    }
                } else {
                    RegisterController.this.accountClearButton.setVisibility(View.GONE);
                }
                updateRegisterButton();
            }
        });
        // Focus changes don't fire the text watcher, so the visibility rule is repeated here:
        // leaving the field hides the icon, and entering a non-empty field shows it.
        this.accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && RegisterController.this.accountInput.getText().length() > 0) {
                    RegisterController.this.accountClearButton.setVisibility(View.VISIBLE);
                } else {
                    RegisterController.this.accountClearButton.setVisibility(View.GONE);
                }
            }
        });
        this.accountClearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Setting empty text runs the watcher above, which hides this icon and disables
                // the register button.
                RegisterController.this.accountInput.setText("");
            }
        });

        this.passwordInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // This follows the same rule as the account field, then re-checks the register button,
            // so shortening the password below six characters disables it at once.
            public void afterTextChanged(Editable s) {
                if (RegisterController.this.passwordInput.isFocused()) {
                    if (s.length() > 0) {
                        RegisterController.this.passwordClearButton.setVisibility(View.VISIBLE);
                    } else {
                        RegisterController.this.passwordClearButton.setVisibility(View.GONE);
                    }
                } else {
                    RegisterController.this.passwordClearButton.setVisibility(View.GONE);
                }
                updateRegisterButton();
            }
        });
        this.passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && RegisterController.this.passwordInput.getText().length() > 0) {
                    RegisterController.this.passwordClearButton.setVisibility(View.VISIBLE);
                } else {
                    RegisterController.this.passwordClearButton.setVisibility(View.GONE);
                }
            }
        });
        // Any IME action from the password field only hides the keyboard; returning true marks the
        // action as handled.
        this.passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId,
                                          KeyEvent event) {
                RegisterController.this.getViewControllerManager().hideSoftInput();
                return true;
            }
        });
        this.passwordClearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                RegisterController.this.passwordInput.setText("");
            }
        });
        this.passwordToggleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each click switches the input type, flips passwordHidden and shows the matching
                // icon.
                if (RegisterController.this.passwordHidden) {
                    RegisterController.this.passwordInput.setInputType(129);
                    RegisterController.this.passwordHidden = false;
                    RegisterController.this.passwordToggleButton
                            .setImageResource(ResourceUtil.getDrawableId(RegisterController.this.getContext(), "bdp_icon_password_unshow"));
                } else {
                    RegisterController.this.passwordInput.setInputType(145);
                    RegisterController.this.passwordHidden = true;
                    RegisterController.this.passwordToggleButton
                            .setImageResource(ResourceUtil.getDrawableId(RegisterController.this.getContext(), "bdp_icon_password_show"));
                }
                // Changing the input type can also change the typeface, so sans serif is set again
                // after either switch to keep the font the same in both states.
                RegisterController.this.passwordInput.setTypeface(Typeface.SANS_SERIF);
            }
        });

        this.verifyCodeInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // Same rule again; clearing this field while the verify row is shown, as
            // requestVerifyCode does, disables the register button.
            public void afterTextChanged(Editable s) {
                if (RegisterController.this.verifyCodeInput.isFocused()) {
                    if (s.length() > 0) {
                        RegisterController.this.verifyCodeClearButton.setVisibility(View.VISIBLE);
                    } else {
                        RegisterController.this.verifyCodeClearButton.setVisibility(View.GONE);
                    }
                } else {
                    RegisterController.this.verifyCodeClearButton.setVisibility(View.GONE);
                }
                updateRegisterButton();
            }
        });
        this.verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && RegisterController.this.verifyCodeInput.getText().length() > 0) {
                    RegisterController.this.verifyCodeClearButton.setVisibility(View.VISIBLE);
                } else {
                    RegisterController.this.verifyCodeClearButton.setVisibility(View.GONE);
                }
            }
        });
        this.verifyCodeClearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                RegisterController.this.verifyCodeInput.setText("");
            }
        });
        // Requests a new image for the current verifyToken to replace the one shown.
        this.changeVerifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestVerifyCode();
            }
        });
        this.registerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Reports a session event before any registration work starts.
                GameSdkHelper.onSessionEvent(getContext(), 6);

                // The request itself is made in onStart; onResult only shows the given message and
                // clears the loading indicator.
                PassportInitTask task = new PassportInitTask(
                        RegisterController.this.getContext()) {
                    protected void onResult(Context context, int code,
                                           String message) {
                        ToastUtil.showToast(context, message);
                        RegisterController.this.loadStatusHide();
                    }

                    protected void onStart(final Context context) {
                        // The normalized account is captured once, so the same value is registered
                        // and is later used to log in from handleRegisterResult.
                        final String account = AccountUtil.normalizeAccount(RegisterController.this.accountInput
                                .getEditableText().toString());
                        String password = RegisterController.this.passwordInput
                                .getEditableText().toString();
                        String verifyCode = RegisterController.this.verifyCodeInput
                                .getEditableText().toString();
                        // Token and code travel together: with no verifyToken both are null,
                        // otherwise the token and whatever is typed are sent. Example: a first
                        // attempt sends nulls; a reply with code 257 and a token shows the verify
                        // row and stores the token, so the next click sends that token with the
                        // typed code.
                        boolean started = PassportManager.getInstance().kuaiTuiRegister(
                                new PhoneRegCallBack(
                                        new Callback<LoginCredential>() {
                                            public void onResult(int code,
                                                                  String message,
                                                                  LoginCredential result) {
                                                RegisterController.this.handleRegisterResult(
                                                        account,
                                                        code,
                                                        result
                                                );
                                            }
                                        }
                                ),
                                account,
                                password,
                                TextUtils.isEmpty(RegisterController.this.verifyToken) ? null : RegisterController.this.verifyToken,
                                !TextUtils.isEmpty(RegisterController.this.verifyToken) ? verifyCode: null);
                        // kuaiTuiRegister reports whether the request began. If it did, the
                        // loading text switches to the register message and stays until
                        // handleRegisterResult hides it; if not, the indicator is cleared here.
                        if(started) {
                            RegisterController.this.loadStatusShow(ResourceUtil.getStringId(RegisterController.this.getContext(),
                                    "bdp_dialog_loading_register"));
                        } else {
                            RegisterController.this.loadStatusHide();
                        }
                    }
                };
                // Shows a loading indicator without text at once, before the task runs.
                RegisterController.this.loadStatusShow(null);
                PlatformSdk.runTask(RegisterController.this.getContext(),
                        task);
            }
        });

        this.updateRegisterButton();
    }

    /**
     * Enables the button only when the account is non-empty, the password has at least six
     * characters and, while the verify row is visible, a code is typed. Example: account "abc"
     * with password "12345" stays disabled; "123456" enables it unless the verify row is shown
     * with an empty code.
     */
    private void updateRegisterButton() {
        String account = this.accountInput.getEditableText().toString();
        String password = this.passwordInput.getEditableText().toString();
        String verifyCode = this.verifyCodeInput.getEditableText().toString();
        if (TextUtils.isEmpty(account)) {
            this.registerButton.setEnabled(false);
        } else if (TextUtils.isEmpty(password) || password.length() < 6) {
            this.registerButton.setEnabled(false);
        } else if (this.verifyCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(verifyCode)){
            this.registerButton.setEnabled(false);
        } else {
            this.registerButton.setEnabled(true);
        }
    }

    /**
     * Maps a register result code to feedback: each code shows a message and, where one applies,
     * focuses the field concerned. Every path except a started login ends at the shared tail
     * below.
     */
    private void handleRegisterResult(final String account, int resultCode,
                                      final LoginCredential result) {
        Log.d("BaiduPlatformSDK", "ACT: pass register, resultCode:" + resultCode + "");

        switch(resultCode) {
            // Both codes share the network failure message and focus no field.
            case -200:
            case -105: {
                ToastUtil.showToast(
                        this.getContext(),
                        ResourceUtil.getStringId(
                                this.getContext(),
                                "bdp_error_fail_network")
                );
                break;
            }
            case 0:{
                // Code 0 alone is not enough. Without a result carrying a non-empty secret there
                // is nothing to log in with, so the generic register failure message is shown.
                if(result != null && !TextUtils.isEmpty(result.getSecret())) {
                    ToastUtil.showToast(
                            RegisterController.this.getContext(),
                            ResourceUtil.getStringId(
                                    RegisterController.this.getContext(),
                                    "bdp_passport_register")
                    );

                    RegisterController.this.loadStatusShow(ResourceUtil.getStringId(
                            RegisterController.this.getContext(),
                            "bdp_dialog_loading_login"));
                    // Logs in with the normalized account and the returned secret. On code 0, the
                    // activity's finish result is set to 0 with the login message; any other code
                    // shows the login's own message and leaves the screen open.
                    PlatformSdk.login(
                            RegisterController.this.getContext(),
                            account,
                            result.getSecret(),
                            new Callback<Object>() {
                                public void onResult(int loginCode, String message,
                                                      Object data) {
                                    RegisterController.this.loadStatusHide();
                                    if (loginCode == 0) {
                                        RegisterController.this.setFinishActivityCallbackResult(0,
                                                RegisterController.this.getContext().getString(ResourceUtil.getStringId(RegisterController.this.getContext(),
                                                        "bdp_passport_login")), null);
                                    } else {
                                        ToastUtil.showToast(
                                                RegisterController.this.getContext(),
                                                message
                                        );
                                    }
                                }
                            }
                    );
                    // Returning here skips the tail, so the login loading indicator stays up until
                    // the login callback hides it.
                    return;
                }else {
                    ToastUtil.showToast(
                            RegisterController.this.getContext(),
                            ResourceUtil.getStringId(
                                    RegisterController.this.getContext(),
                                    "bdp_error_fail_register")
                    );
                }
                break;
            }
            // Shows and focuses the verify row. With the row visible, the register button stays
            // disabled until a code is typed, and the tail below stores any returned token and
            // fetches the image.
            case 257:{
                ToastUtil.showToast(
                        this.getContext(),
                        ResourceUtil.getStringId(
                                this.getContext(),
                                "bdp_error_empty_verifycode")
                );
                setVerifyCodeVisible(true);
                verifyCodeInput.requestFocus();
                updateRegisterButton();
                break;
            }
            case 110002:{
                ToastUtil.showToast(
                        this.getContext(),
                        ResourceUtil.getStringId(
                                this.getContext(),
                                "bdp_error_format_username")
                );
                accountInput.requestFocus();
                break;
            }
            case 110003: {
                ToastUtil.showToast(
                        this.getContext(),
                        ResourceUtil.getStringId(
                                this.getContext(),
                                "bdp_error_exist_username")
                );
                accountInput.requestFocus();
                break;
            }
            case 110012:{
                ToastUtil.showToast(
                        this.getContext(),
                        ResourceUtil.getStringId(
                                this.getContext(),
                                "bdp_error_weak_password")
                );
                RegisterController.this.passwordInput.requestFocus();
                break;
            }
            case 110013: {
                ToastUtil.showToast(
                        this.getContext(),
                        ResourceUtil.getStringId(
                                this.getContext(),
                                "bdp_error_format_password")
                );
                RegisterController.this.passwordInput.requestFocus();
                break;
            }
            case 110031:{
                ToastUtil.showToast(
                        this.getContext(),
                        ResourceUtil.getStringId(
                                this.getContext(),
                                "bdp_error_wrong_verifycode")
                );
                verifyCodeInput.requestFocus();
                break;
            }
            case 130001: {
                ToastUtil.showToast(
                        this.getContext(),
                        ResourceUtil.getStringId(
                                this.getContext(),
                                "bdp_error_frequently_request")
                );
                break;
            }
            case 130005: {
                ToastUtil.showToast(
                        this.getContext(),
                        ResourceUtil.getStringId(
                                this.getContext(),
                                "bdp_error_empty_username")
                );
                break;
            }
            case 130007:{
                ToastUtil.showToast(
                        this.getContext(),
                        ResourceUtil.getStringId(
                                this.getContext(),
                                "bdp_error_can_not_use_username")
                );
                accountInput.requestFocus();
                break;
            }
            case 130010:{
                ToastUtil.showToast(
                        this.getContext(),
                        ResourceUtil.getStringId(
                                this.getContext(),
                                "bdp_error_empty_password")
                );
                break;
            }
            // Any code not listed gets the generic register failure message.
            default:{
                ToastUtil.showToast(
                        this.getContext(),
                        ResourceUtil.getStringId(
                                this.getContext(),
                                "bdp_error_fail_register")
                );
            }
        }
        // A returned token replaces verifyToken and triggers a new image only while the verify row
        // is visible. So a wrong code reply (110031) that carries a token refreshes the image,
        // while tokens in replies before the row is first shown are ignored.
        if(verifyCodeLayout.getVisibility() == View.VISIBLE && result != null && !TextUtils.isEmpty(result.getToken())) {
            verifyToken = result.getToken();
            requestVerifyCode();
        }
        // Clears the loading indicator for every outcome except a started login.
        loadStatusHide();
    }

    /**
     * Starts fetching a verify image for the current verifyToken; a fetch still marked pending is
     * first cancelled through PassportManager.
     */
    private void requestVerifyCode() {
        if(verifyCodeRequesting) {
            PassportManager.getInstance().cancelRequest();
        }
        BitmapCallBack callBack = new BitmapCallBack(
                new Callback<Bitmap>() {
                    @Override
                    public void onResult(int resultCode, String errorMsg, Bitmap bitmap) {
                        handleVerifyCodeResult(resultCode, bitmap);
                    }
                }
        );
        // State changes only when fetchVerifyImage reports a start: the flag is set, the spinner
        // replaces the image and the typed code is cleared, which disables the register button
        // through the text watcher. Otherwise the old image and input are left as they are.
        if(PassportManager.getInstance().fetchVerifyImage(callBack, verifyToken)) {
            verifyCodeRequesting = true;
            setVerifyCodeLoading(true);
            verifyCodeInput.setText("");
        }
    }

    /**
     * Clears the pending flag and stops the spinner for every result. Only code 0 puts the new
     * bitmap in place, so on any other code the previous image is shown again.
     */
    private void handleVerifyCodeResult(int resultCode, Bitmap bitmap) {
        Log.d("BaiduPlatformSDK", "ACT: pass register get verifycode, resultCode:"
                + resultCode + "");
        this.verifyCodeRequesting = false;
        setVerifyCodeLoading(false);
        switch (resultCode) {
            case 0: {
                verifyCodeImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * This method is private and is called only with true in this class, so once shown, the verify
     * row stays for the rest of the controller's life.
     */
    private void setVerifyCodeVisible(boolean visible) {
        if(visible) {
            verifyCodeLayout.setVisibility(View.VISIBLE);
        } else {
            verifyCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the image and the spinner using INVISIBLE rather than GONE, so the row keeps its size
     * while loading. The spinner's background must be an AnimationDrawable, or the cast fails.
     */
    private void setVerifyCodeLoading(boolean loading) {
        if (loading) {
            verifyCodeImage.setVisibility(View.INVISIBLE);
            verifyCodeLoading.setVisibility(View.VISIBLE);
            AnimationDrawable anim = (AnimationDrawable) verifyCodeLoading.getBackground();
            anim.start();
        } else {
            verifyCodeImage.setVisibility(View.VISIBLE);
            verifyCodeLoading.setVisibility(View.INVISIBLE);
            AnimationDrawable anim = (AnimationDrawable) verifyCodeLoading.getBackground();
            anim.stop();
        }
    }
}
