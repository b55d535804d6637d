/*
 * Drives a screen that binds the current user's account to a phone number or email address: the
 * user enters an account, requests a verification code, then submits account, password and code
 * together. onCreateView inflates the layout and looks up each widget, and onInitView wires
 * listeners that toggle clear buttons and recompute whether the complete button is enabled. A
 * successful code request stores the normalized account in boundAccount and starts
 * VerifyCodeCountdown, which relabels the get-code button until it stops. Guest and non-guest
 * users take different request calls for both steps, and each path has its own result handler that
 * shows a follow-up controller or finishes the activity.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

public class VisitorBindController extends ViewController {

    private ImageView closeButton;
    private TextView titleView;
    private TextView tipView;
    private AutoCompleteTextView accountInput;
    private ImageView accountClearButton;
    private EditText passwordInput;
    private ImageView passwordClearButton;
    private ImageView passwordToggle;
    private EditText verifyCodeInput;
    private ImageView verifyCodeClearButton;
    private Button getCodeButton;
    private TextView sentTipView;
    private TextView loginMailLink;
    private Button completeButton;

    /**
     * Tracks which input type the toggle last applied, so each click flips between hidden and
     * visible password entry.
     */
    private boolean passwordVisible = false;

    /**
     * Field initializers run after the superclass constructor returns, so this lookup uses
     * whatever context super(manager) set up; the constructor body then checks the result for
     * null.
     */
    private BDPlatformUser user = PlatformSdk2.getInstance().getCurrentUser(getContext());

    /**
     * Normalized account that the last successful code request was sent to; it stays null until
     * handleVerifyCodeResult succeeds, and the complete button is only enabled while the typed
     * account equals it.
     */
    private String boundAccount;

    // Counts down 60 seconds before another verify code may be requested
    static class VerifyCodeCountdown extends WeakTimer<VisitorBindController> {

        public VerifyCodeCountdown(VisitorBindController target) {
            super(target);
        }

        @Override
        protected void onStart(VisitorBindController target) {
        }

        /**
         * Each tick rewrites the button label with the seconds left, formatted into a string
         * resource; for tickCount 15 the label gets 45, and at tickCount 60 the timer is stopped
         * instead.
         */
        @Override
        protected void onTick(VisitorBindController target, int tickCount) {

            // Checking isFinishing stops the countdown once the hosting activity is closing, so no
            // more labels are set on a screen being torn down.
            if (tickCount < 60 && !target.getActivity().isFinishing()) {
                String text = target.getContext().getString(ResourceUtil.getStringId(target.getContext(), "bdp_account_visitor_bind_verifycode_reget"), (60 - tickCount));
                target.getCodeButton.setText(text);
            } else {
                stop();
            }
        }

        /**
         * Resets the get-code button to its idle label, re-enables it and hides the sent tip,
         * undoing what the code request and its success handler changed.
         */
        @Override
        protected void onStop(VisitorBindController target) {

            int text = ResourceUtil.getStringId(target.getContext(), "bdp_account_visitor_bind_verifycode_get");
            target.getCodeButton.setText(text);
            target.getCodeButton.setEnabled(true);
            target.sentTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaced with a fresh instance on every successful code request; it stays null until the
     * first one succeeds, which is why the account watcher checks for null.
     */
    private VerifyCodeCountdown countdown;

    public VisitorBindController(ViewControllerManager manager) {

        super(manager);

        // A missing current user ends the activity here, before any view is built.
        if (user == null) {
            finishActivityFromController();
        }
    }

    @Override
    protected View onCreateView(Activity activity) {

        // The layout is inflated with a null parent; the view is returned to the superclass, which
        // owns attaching it.
        View controllerView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(getContext(), "bdp_view_controller_account_visitor_bind"), null);

        titleView = (TextView) controllerView.findViewById(ResourceUtil.getId(getContext(), "txt_title"));
        closeButton = (ImageView) controllerView.findViewById(ResourceUtil.getId(getContext(), "img_close"));
        tipView = (TextView) controllerView.findViewById(ResourceUtil.getId(getContext(), "txt_tip"));
        accountInput = (AutoCompleteTextView) controllerView.findViewById(ResourceUtil.getId(getContext(), "actv_account"));
        accountClearButton = (ImageView) controllerView.findViewById(ResourceUtil.getId(getContext(), "img_account_del"));
        passwordInput = (EditText) controllerView.findViewById(ResourceUtil.getId(getContext(), "edt_password"));
        passwordClearButton = (ImageView) controllerView.findViewById(ResourceUtil.getId(getContext(), "img_password_del"));
        passwordToggle = (ImageView) controllerView.findViewById(ResourceUtil.getId(getContext(), "img_password_show"));
        verifyCodeInput = (EditText) controllerView.findViewById(ResourceUtil.getId(getContext(), "edt_verifycode"));
        verifyCodeClearButton = (ImageView) controllerView.findViewById(ResourceUtil.getId(getContext(), "img_verifycode_del"));
        getCodeButton = (Button) controllerView.findViewById(ResourceUtil.getId(getContext(), "btn_get_verifycode"));
        sentTipView = (TextView) controllerView.findViewById(ResourceUtil.getId(getContext(), "txt_sent_tip"));
        loginMailLink = (TextView) controllerView.findViewById(ResourceUtil.getId(getContext(), "txt_login_mail"));
        completeButton = (Button) controllerView.findViewById(ResourceUtil.getId(getContext(), "btn_complete"));

        return controllerView;
    }

    @Override
    protected void onInitView(Activity activity, View controllerView) {

        // The account hint text and colour are set here in code, not taken from the layout.
        accountInput.setHintTextColor(DisplayUtils.getColorByName(activity, "bdp_color_text_hint"));

        // Guest users get the bind wording and a Tag.create(16) submission to RetryScheduler;
        // other users get the alternate resource strings with the suffix not_baidu and no
        // submission.
        if (user.isGuest()) {
            RetryScheduler.submit(activity, Tag.create(16));
            titleView.setText(ResourceUtil.getStringId(getContext(), "bdp_account_visitor_bind_title"));
            tipView.setText(ResourceUtil.getStringId(getContext(), "bdp_account_visitor_bind_tip"));
            accountInput.setHint(ResourceUtil.getStringId(getContext(), "bdp_account_visitor_bind_hint_account"));
        } else {
            titleView.setText(ResourceUtil.getStringId(getContext(), "bdp_account_visitor_bind_title_not_baidu"));
            tipView.setText(ResourceUtil.getStringId(getContext(), "bdp_account_visitor_bind_tip_not_baidu"));
            accountInput.setHint(ResourceUtil.getStringId(getContext(), "bdp_account_visitor_bind_hint_account_not_baidu"));
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityFromController();
            }
        });

        InputFieldHelper.bindEmailAutoComplete(accountInput);
        accountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear button only shows when the field has focus and text; the focus
                // listener below applies the same rule when focus moves without a text change.
                if (accountInput.isFocused() && s.length() > 0) {
                    accountClearButton.setVisibility(View.VISIBLE);
                } else {
                    accountClearButton.setVisibility(View.INVISIBLE);
                }

                refreshSubmitState();

                // Editing the account ends any running countdown, and since boundAccount no longer
                // matches, refreshSubmitState has already disabled the complete button until a
                // code is requested for the new account.
                if (countdown != null && countdown.isRunning()) {
                    countdown.stop();
                }
            }
        });

        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus && accountInput.getText().length() > 0) {
                    accountClearButton.setVisibility(View.VISIBLE);
                } else {
                    accountClearButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        accountClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountInput.setText("");
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (passwordInput.isFocused() && s.length() > 0) {
                    passwordClearButton.setVisibility(View.VISIBLE);
                } else {
                    // The password clear button uses GONE while the other two use INVISIBLE, so
                    // hiding it frees its layout space instead of keeping a blank slot.
                    passwordClearButton.setVisibility(View.GONE);
                }

                refreshSubmitState();
            }
        });

        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus && passwordInput.getText().length() > 0) {
                    passwordClearButton.setVisibility(View.VISIBLE);
                } else {
                    passwordClearButton.setVisibility(View.GONE);
                }
            }
        });

        // Every editor action, whatever its id, just hides the soft keyboard and returns true so
        // the action is treated as consumed.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                getViewControllerManager().hideSoftInput();
                return true;
            }
        });

        passwordClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText("");
            }
        });

        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switching between password and visible-password variations swaps the masking;
                // both keep the text class.
                if (passwordVisible) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                    passwordToggle.setImageResource(ResourceUtil.getDrawableId(getContext(), "bdp_icon_password_unshow"));
                } else {
                    // The text class with the visible-password variation is set when the
                    // password is shown.
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;
                    passwordToggle.setImageResource(ResourceUtil.getDrawableId(getContext(), "bdp_icon_password_show"));
                }

                // Changing the input type to a password variation can reset the field to a
                // monospace typeface, so the typeface is set again after each toggle to keep the
                // font consistent.
                passwordInput.setTypeface(Typeface.SANS_SERIF);
            }
        });

        verifyCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (verifyCodeInput.isFocused() && s.length() > 0) {
                    verifyCodeClearButton.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeClearButton.setVisibility(View.INVISIBLE);
                }

                refreshSubmitState();
            }
        });

        verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus && verifyCodeInput.getText().length() > 0) {
                    verifyCodeClearButton.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeClearButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        verifyCodeClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeInput.setText("");
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The account is normalized before validation, so the value checked here, sent
                // with the request and later stored in boundAccount all have the same form that
                // refreshSubmitState compares against.
                final String account = AccountUtil.normalizeAccount(accountInput.getText().toString());

                final boolean isPhone = PhoneUtils.isValidPhoneNumber(account);
                boolean isMail = AccountUtil.isEmail(account);
                // Only a valid phone number or an email address gets a request; anything else just
                // shows a toast and leaves the button as it was.
                if (isPhone || isMail) {

                    Callback<Void> callback = new Callback<Void>() {

                        @Override
                        public void onResult(int resultCode, String msg, Void data) {
                            handleVerifyCodeResult(resultCode, msg, isPhone, account);
                        }
                    };

                    boolean requested;

                    // Guests request the code through refreshToken and other users through
                    // reportSession; both report back through the same callback and so through
                    // handleVerifyCodeResult.
                    if (user.isGuest()) {
                        requested = PlatformSdk.refreshToken(getContext(), account, callback);
                    } else {
                        requested = PlatformSdk.reportSession(getContext(), account, callback);
                    }

                    // The button is disabled only when a request was actually sent; if the call
                    // returns false nothing changes and the user can press again. The callback
                    // later either starts the countdown or restores the button.
                    if (requested) {
                        getCodeButton.setEnabled(false);
                        getCodeButton.setText(ResourceUtil.getStringId(getContext(), "bdp_account_visitor_bind_verifycode_getting"));
                    }

                } else {
                    int tip = ResourceUtil.getStringId(getContext(), "bdp_account_visitor_bind_wrong_account");
                    ToastUtil.showToast(getContext(), tip);
                }
            }
        });

        loginMailLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The mail link is built from boundAccount, the address the code went to, not from
                // the field, which may have been edited since; an empty result falls back to a
                // fixed home page URL.
                String mailUrl = AccountUtil.getMailLoginUrl(boundAccount);
                if (TextUtils.isEmpty(mailUrl)) {
                    mailUrl = "http://www.baidu.com/";
                }
                String title = getContext().getString(ResourceUtil.getStringId(getContext(), "bdp_account_visitor_bind_login_mail"));
                WebActivity.start(getContext(), title, mailUrl);
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same three values that refreshSubmitState checked are read again here, so
                // the account sent matches boundAccount whenever the button could be pressed.
                String account = AccountUtil.normalizeAccount(accountInput.getEditableText().toString());
                String password = passwordInput.getEditableText().toString();
                String verifyCode = verifyCodeInput.getEditableText().toString();

                boolean requested = false;

                // Guests submit through submitPayment and handleBindResult; other users submit
                // through submitRecharge and handleBindResultData, which also receives the
                // returned data object.
                if (user.isGuest()) {

                    requested = PlatformSdk.submitPayment(getContext(), account, verifyCode, password, new Callback<Object>() {
                        @Override
                        public void onResult(int resultCode, String msg, Object data) {
                            handleBindResult(resultCode, msg);
                        }
                    });

                } else {

                    requested = PlatformSdk.submitRecharge(getContext(), account, verifyCode, password, new Callback<Object>() {
                        @Override
                        public void onResult(int resultCode, String msg, Object data) {
                            handleBindResultData(resultCode, msg, data);
                        }
                    });

                }

                // The loading indicator is shown only when a request went out; both result
                // handlers hide it on success and on failure.
                if (requested) {
                    loadStatusShow(null);
                }
            }
        });

        // Sets the complete button's initial state, which is disabled because boundAccount is
        // still null.
        refreshSubmitState();

        super.onInitView(activity, controllerView);
    }

    /**
     * The complete button is enabled only when all three conditions hold: the account is valid and
     * bound, the password is non-empty and the verification code is non-empty; the first failed
     * check disables it.
     */
    private void refreshSubmitState() {

        String account = AccountUtil.normalizeAccount(accountInput.getEditableText().toString());
        String password = passwordInput.getEditableText().toString();
        String verifyCode = verifyCodeInput.getEditableText().toString();

        if (!isValidBoundAccount(account)) {
            completeButton.setEnabled(false);
        } else if (TextUtils.isEmpty(password)) {
            completeButton.setEnabled(false);
        } else if (TextUtils.isEmpty(verifyCode)) {
            completeButton.setEnabled(false);
        } else {
            completeButton.setEnabled(true);
        }
    }

    /**
     * On success this records the target account, starts a new countdown and picks the sent tip;
     * on failure it restores the idle button label and shows the server message.
     */
    private void handleVerifyCodeResult(int errorCode, String msg, boolean isPhone, String account) {

        if (errorCode == 0) {

            // Set before refreshSubmitState so the check already sees the new bound account and
            // can enable completion if password and code are filled in.
            boundAccount = account;
            refreshSubmitState();

            sentTipView.setVisibility(View.VISIBLE);
            // The get-code button is still disabled from the request, and the countdown's onStop
            // is what re-enables it.
            countdown = new VerifyCodeCountdown(this);
            countdown.start();

            // Phone accounts hide the mail link and show the SMS tip; email accounts show the link
            // so the user can open their mailbox.
            if (isPhone) {
                loginMailLink.setVisibility(View.INVISIBLE);
                sentTipView.setText(ResourceUtil.getStringId(getContext(), "bdp_account_visitor_bind_sent_tip_sms"));
            } else {
                loginMailLink.setVisibility(View.VISIBLE);
                sentTipView.setText(ResourceUtil.getStringId(getContext(), "bdp_account_visitor_bind_sent_tip_mail"));
            }

        } else {

            // A failed request undoes the disabled "getting" state set when it was sent, so the
            // user can retry at once.
            getCodeButton.setEnabled(true);
            getCodeButton.setText(ResourceUtil.getStringId(getContext(), "bdp_account_visitor_bind_verifycode_get"));
            ToastUtil.showToast(getContext(), msg);
        }
    }

    /**
     * Handles the guest submit result: success clears the session's bduss, records a success
     * result for the activity and moves to the success screen; failure shows the message.
     */
    private void handleBindResult(int resultCode, String msg) {

        if (resultCode == 0) {

            // A missing session is skipped rather than treated as an error; the rest of the
            // success path still runs.
            UserAccount session = AccountManager.getInstance().getSession();
            if (session != null) {
                session.setBduss((String) null);
            }

            // A Tag.create(17) submission to RetryScheduler marks the success path, as
            // Tag.create(18) does for some failures below.
            RetryScheduler.submit(getActivity(), Tag.create(17));

            setActivityCallbackResult(0, getContext().getString(ResourceUtil.getStringId(getContext(), "bdp_passport_guest_bind")), null);

            Bundle params = new Bundle();
            params.putString("bundle_key_title", getContext().getString(ResourceUtil.getStringId(getContext(), "bdp_account_visitor_bind_title")));
            params.putString("bundle_key_account", boundAccount);
            params.putString("bundle_key_tip", getContext().getString(ResourceUtil.getStringId(getContext(), "bdp_account_visitor_bind_success_tip")));

            String remarkResName;
            // The success remark is chosen from boundAccount: a valid phone number gets the phone
            // remark, and any other account, such as an email address, gets the mail remark.
            if (PhoneUtils.isValidPhoneNumber(boundAccount)) {
                remarkResName = "bdp_account_visitor_bind_success_remark_phone";
            } else {
                remarkResName = "bdp_account_visitor_bind_success_remark_mail";
            }
            params.putString("bundle_key_remark", getContext().getString(ResourceUtil.getStringId(getContext(), remarkResName)));

            // The success controller replaces this one without keeping it on the stack, so it
            // receives the bundle keys set above.
            showNextWithoutStackFromController(new AccountSuccessTipController(getViewControllerManager()), params);

        } else {

            // Only result codes of 1000 or more add the Tag.create(18) submission; every failure
            // still shows the message.
            if (resultCode >= 1000) {
                RetryScheduler.submit(getActivity(), Tag.create(18));
            }
            ToastUtil.showToast(getContext(), msg);
        }

        // Runs on both branches so the loading indicator opened on submit is always closed.
        loadStatusHide();
    }

    /**
     * Handles the non-guest submit result; unlike handleBindResult it skips the success screen and
     * either shows an alert from the returned LoginSession or finishes the activity right away.
     */
    private void handleBindResultData(int resultCode, String msg, Object data) {

        if (resultCode == 0) {

            UserAccount session = AccountManager.getInstance().getSession();
            if (session != null) {
                session.setBduss((String) null);
            }

            setActivityCallbackResult(0, getContext().getString(ResourceUtil.getStringId(getContext(), "bdp_passport_guest_bind")), null);

            // Any data that is not a LoginSession, including null, goes straight to finishing the
            // activity.
            if (data != null && data instanceof LoginSession) {

                LoginSession loginSession = (LoginSession) data;

                // When the session carries an alert, finishing is delayed until the user confirms
                // the tip controller; without one the activity finishes right away.
                if (loginSession.getAlertMessage() != null) {

                    UpgradeDoneTipController controller = new UpgradeDoneTipController(getViewControllerManager(), loginSession.getAlertMessage().getTitle(), loginSession.getAlertMessage().getBody());
                    controller.setOkListener(new UpgradeDoneTipController.DoneListener() {
                        @Override
                        public void onDone() {
                            finishActivityFromController();
                        }
                    });
                    showNextWithoutStackFromController(controller, null);

                } else {
                    finishActivityFromController();
                }

            } else {
                finishActivityFromController();
            }


        } else {
            // A failure leaves the screen open with its inputs kept, so the user can correct them
            // and submit again.
            ToastUtil.showToast(getContext(), msg);
        }

        loadStatusHide();
    }

    /**
     * Valid means non-empty, equal to the account the last code was sent to, and still a phone
     * number or email address; with boundAccount null, equals always returns false.
     */
    private boolean isValidBoundAccount(String account) {
        return !TextUtils.isEmpty(account) && account.equals(boundAccount) && (PhoneUtils.isValidPhoneNumber(account) || AccountUtil.isEmail(account));
    }
}
