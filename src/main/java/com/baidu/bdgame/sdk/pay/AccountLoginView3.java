/*
 * Builds the account-and-password login screen: text fields, clear icons, a dropdown of saved
 * accounts, a find-password link and a support phone line. Building it also starts two background
 * loads. The saved-account load fills the dropdown and may prefill the fields. A saved account
 * whose token has a non-empty sign gets a placeholder password: the first 12 hex characters of the
 * MD5 of its display name, with the full digest kept as the password field's tag. On login, a tag
 * that still matches means the placeholder was not edited, so PlatformSdk.loadConfig runs with the
 * stored token; otherwise the typed password goes to PlatformSdk.requestVerifyCode.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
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

import java.util.List;

public class AccountLoginView3 {

    private ViewController viewController;
    private View rootView;
    /**
     * Receives focus when the dropdown opens. Losing that focus is what closes the dropdown again.
     */
    private EditText focusEdit;
    private EditText accountEdit;
    private ImageView accountClearView;
    private ImageView accountArrowView;
    private EditText passwordEdit;
    private ImageView passwordClearView;
    private TextView findPassView;
    private LinearLayout historyLayout;
    private Button loginButton;
    /**
     * The saved account last prefilled or picked from the dropdown. It stays null until one is,
     * and the stored-token login path needs it.
     */
    private Passport currentAccount;
    private AccountHistoryAdapter historyAdapter;
    private LinearLayout customerSupportLayout;
    private TextView customerSupportText;
    public AccountLoginView3(ViewController viewController) {
        this.viewController = viewController;
        initViews();
    }

    /**
     * Runs from the constructor and again from getView() whenever rootView is null. Each run
     * inflates a fresh layout and rebinds every listener, including the two network loads in
     * bindListeners().
     */
    private void initViews() {
        Context context = viewController.getContext();
        LayoutInflater infalter = LayoutInflater.from(context);
        rootView = infalter.inflate(ResourceUtil.getLayoutId(context, "bdp_controller_account_login_dk"), null);
        focusEdit = (EditText) rootView.findViewById(ResourceUtil.getId(context, "edt_focus"));
        accountEdit = (EditText) rootView.findViewById(ResourceUtil.getId(context, "edt_account"));
        accountClearView = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "img_account_del"));
        accountArrowView = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "img_arrow"));
        passwordEdit = (EditText) rootView.findViewById(ResourceUtil.getId(context, "edt_pass"));
        passwordClearView = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "img_pass_del"));
        findPassView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "txt_find_pass"));
        loginButton = (Button) rootView.findViewById(ResourceUtil.getId(context, "btn_login"));
        customerSupportLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId(context, "lin_customer_support"));
        customerSupportText = (TextView) rootView.findViewById(ResourceUtil.getId(context, "txt_customer_support"));
        historyLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId(context, "lin_history"));
        bindListeners();
    }

    private void bindListeners() {
        accountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while this field has focus and holds text. The focus
                // listener below applies the same rule whenever focus moves.
                if (accountEdit.isFocused() && s.length() > 0) {
                    accountClearView.setVisibility(View.VISIBLE);
                } else {
                    accountClearView.setVisibility(View.INVISIBLE);
                }
                // Re-evaluated after every account edit, so the button always reflects both
                // fields.
                updateLoginButton();
            }

        });

        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && accountEdit.getText().length() > 0) {
                    accountClearView.setVisibility(View.VISIBLE);
                } else {
                    accountClearView.setVisibility(View.INVISIBLE);
                }
            }

        });

        accountClearView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the account also clears the password. Through the password watcher this
                // drops the placeholder tag, so the next login uses the typed-password path.
                accountEdit.setText("");
                passwordEdit.setText("");
            }
        });

        focusEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any loss of focus, for example tapping another field, closes the dropdown and
                // resets the arrow icon.
                if (!hasFocus) {
                    accountArrowView.setImageResource(ResourceUtil.getDrawableId(viewController.getContext(), "bdp_account_icon_unfold_selector"));
                    historyLayout.setVisibility(View.GONE);
                }
            }

        });

        accountArrowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the dropdown. Opening it moves focus to the hidden focus field, so a
                // later focus change anywhere else closes it again.
                if (historyLayout.getVisibility() == View.VISIBLE) {
                    accountArrowView.setImageResource(ResourceUtil.getDrawableId(viewController.getContext(), "bdp_account_icon_unfold_selector"));
                    historyLayout.setVisibility(View.GONE);
                } else {
                    accountArrowView.setImageResource(ResourceUtil.getDrawableId(viewController.getContext(), "bdp_account_icon_fold_selector"));
                    historyLayout.setVisibility(View.VISIBLE);
                    focusEdit.requestFocus();
                }
            }

        });

        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordEdit.isFocused() && s.length() > 0) {
                    passwordClearView.setVisibility(View.VISIBLE);
                } else {
                    passwordClearView.setVisibility(View.INVISIBLE);
                }
                updateLoginButton();
                // Runs after every password change, including the setText calls that insert the
                // placeholder. That is why setTag always has to follow setText there, and why any
                // user edit switches login to the typed-password path.
                passwordEdit.setTag(null);
            }

        });

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && passwordEdit.getText().length() > 0) {
                    passwordClearView.setVisibility(View.VISIBLE);
                } else {
                    passwordClearView.setVisibility(View.INVISIBLE);
                }
            }

        });

        passwordClearView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                passwordEdit.setText("");

            }
        });

        findPassView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The loading indicator is hidden in the callback whatever the outcome.
                viewController.loadStatusShow(null);
                PlatformSdk.fetchPlatformInfo(viewController.getContext(), 1,
                        new Callback<String>() {

                            @Override
                            public void onResult(int resultCode, String resultMessage, String data) {
                                viewController.loadStatusHide();
                                // A non-empty address opens in WebActivity, passing the link's own
                                // text and the address after UrlUtil.replaceAccessToken. Otherwise
                                // the server message is shown, or a generic string when there is
                                // none.
                                if (!TextUtils.isEmpty(data)) {
                                    WebActivity.start(viewController.getActivity(), findPassView.getText()
                                            .toString(), UrlUtil.replaceAccessToken(viewController.getContext(), data));
                                } else {
                                    if (TextUtils.isEmpty(resultMessage)) {
                                        /*
                                         * Fetch find password address failed
                                         */
                                        ToastUtil.showToast(viewController.getContext(), ResourceUtil.getStringId(
                                                viewController.getContext(), "bdp_error_fail_get_address"));
                                    } else {
                                        ToastUtil.showToast(viewController.getContext(), resultMessage);
                                    }
                                }
                            }

                        });
            }

        });

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports session event 3 and submits Tag 10 to RetryScheduler on every tap,
                // before either login path is chosen.
                GameSdkHelper.onSessionEvent(viewController.getContext(), 3);
                RetryScheduler.submit(viewController.getActivity(), Tag.create(10));

                viewController.loadStatusShow(ResourceUtil.getStringId(viewController.getContext(),
                        "bdp_dialog_loading_login"));

                // login with account and password
                String account = AccountUtil.normalizeAccount(accountEdit.getEditableText().toString());
                String password = passwordEdit.getEditableText().toString();
                // Digest of the normalized account, compared below with the tag set when the
                // placeholder was filled in. Both digests use the platform default charset.
                String accountDigest = DigestUtil.md5Hex(account.getBytes());

                // saved account whose password field still holds the stored placeholder
                if (currentAccount != null && account.equals(currentAccount.getDisplayName())
                        && accountDigest.equals(passwordEdit.getTag())) {

                    // Reached only when the account equals the saved display name and the password
                    // still holds its untouched placeholder. For example, the user picks a saved
                    // account that has a sign and taps login; the stored token is sent and the
                    // placeholder text is ignored.
                    PlatformSdk.loadConfig(viewController.getContext(), account, currentAccount.getToken(),
                            new Callback<Object>() {

                                @Override
                                public void onResult(int resultCode, String message, Object data) {
                                    viewController.loadStatusHide();
                                    // Code 0 finishes the activity with the login label. Code
                                    // 36100 with a LoginSession starts the upgrade flow at its
                                    // first tip. Any other result shows the message.
                                    if (resultCode == 0) {
                                        // Login successful
                                        Context context = viewController.getContext();
                                        viewController.setFinishActivityCallbackResult(0, context
                                                .getString(ResourceUtil.getStringId(context, "bdp_passport_login")),
                                                null);
                                    } else if (resultCode == 36100
                                            && data instanceof LoginSession) {
                                        OneKeyUpgradeFlow flow = new OneKeyUpgradeFlow(
                                                viewController.getViewControllerManager(), (LoginSession) data);
                                        flow.showFirstTip();
                                    } else {
                                        // 36005 is the only code on this path that also wipes the
                                        // stored credential before the message appears.
                                        if (resultCode == 36005) {
                                            // Clear the stored password so it has to be typed again.
                                            passwordEdit.setText("");
                                            // With an empty sign, re-selecting this same Passport
                                            // from the dropdown no longer fills in a placeholder,
                                            // because the prefill requires a non-empty sign.
                                            currentAccount.getToken().setSign("");
                                        }
                                        // Show error message
                                        ToastUtil.showToast(viewController.getContext(), message);
                                    }
                                }
                            });
                } else {
                    // Use account and password
                    PlatformSdk.requestVerifyCode(viewController.getContext(), account, password,
                            new Callback<Object>() {

                                @Override
                                public void onResult(int resultCode, String message, Object data) {
                                    viewController.loadStatusHide();
                                    // Success is handled as on the stored-token path. Here,
                                    // though, 34100 opens the upgrade flow at its first tip and
                                    // 34101 opens it at its second.
                                    if (resultCode == 0) {
                                        /* login successful */
                                        Context context = viewController.getContext();
                                        viewController.setFinishActivityCallbackResult(0, context
                                                .getString(ResourceUtil.getStringId(context, "bdp_passport_login")),
                                                null);
                                    } else if (resultCode == 34100
                                            && data instanceof LoginSession) {
                                        OneKeyUpgradeFlow flow = new OneKeyUpgradeFlow(
                                                viewController.getViewControllerManager(), (LoginSession) data);
                                        flow.showFirstTip();
                                    } else if (resultCode == 34101
                                            && data instanceof LoginSession) {
                                        OneKeyUpgradeFlow flow = new OneKeyUpgradeFlow(
                                                viewController.getViewControllerManager(), (LoginSession) data);
                                        flow.showUpgradeTipSecond();
                                    } else {
                                        // Show error message
                                        ToastUtil.showToast(viewController.getContext(), message);
                                    }
                                }

                            });
                }
            }

        });

        // Only a success code with a non-empty number reveals the support row and makes a tap dial
        // that number. On failure the row is left as the layout set it.
        PlatformSdk.fetchAppSecret(viewController.getContext(), new Callback<String>() {

            @Override
            public void onResult(int resultCode, String resultMessage, final String phone) {
                Logger.logClassDebug(getClass(), "getBaiduServicePhone resultCode:" + resultCode + ", phoneNo :" + phone);
                if (resultCode == 0 && !TextUtils.isEmpty(phone)) {
                    customerSupportLayout.setVisibility(View.VISIBLE);
                    customerSupportText.setText(phone);
                    customerSupportText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhoneUtils.dialPhone(viewController.getContext(), phone);
                        }
                    });
                }
            }

        });

        // Loads the saved accounts. The fields are prefilled only if both are still empty when the
        // result arrives, so anything typed in the meantime is kept; the dropdown is built either
        // way.
        PlatformSdk.loadUserList(viewController.getContext(), 1, new Callback<List<Passport>>() {

            @Override
            public void onResult(int resultCode, String resultMessage, List<Passport> data) {
                // A failure code or a null list leaves the fields, the dropdown and the arrow
                // untouched.
                if (resultCode == 0 && data != null) {
                    if (data.size() > 0) {

                        if (TextUtils.isEmpty(accountEdit.getText())
                                && TextUtils.isEmpty(passwordEdit.getText())) {
                            // The first entry of the returned list is taken as the default
                            // account.
                            currentAccount = data.get(0);
                            accountEdit.setText(currentAccount.getDisplayName());
                            if (currentAccount.getToken() != null
                                    && !TextUtils.isEmpty(currentAccount.getToken().getSign())) {
                                String accountDigest = DigestUtil.md5Hex(currentAccount.getDisplayName()
                                        .getBytes());
                                // The placeholder is the first 12 of the 32 hex characters of the
                                // digest. setTag has to come after setText, because the password
                                // watcher clears the tag on every change.
                                passwordEdit.setText(accountDigest.substring(0, 12));
                                passwordEdit.setTag(accountDigest);
                            } else {
                                // An account with no token, or an empty sign, gets an empty
                                // password, which keeps the login button disabled until a password
                                // is typed.
                                passwordEdit.setText("");
                            }
                        }

                        // The adapter shares this list, so removing a row also removes it from
                        // data.
                        historyAdapter = new AccountHistoryAdapter(viewController.getContext(), data);

                        historyAdapter.show(historyLayout, new AccountHistoryAdapter.OnEmptyListener() {

                            @Override
                            public void onEmpty() {
                                // Runs when the last saved account is deleted: the dropdown and
                                // its arrow are hidden and both fields are cleared.
                                historyLayout.setVisibility(View.GONE);
                                accountArrowView.setVisibility(View.GONE);
                                accountEdit.setText("");
                                passwordEdit.setText("");
                            }

                        });

                        historyAdapter.setOnSelectListener(new AccountHistoryAdapter.OnSelectListener() {

                            @Override
                            public void onSelected(Passport passport) {
                                // Replaces the current account and refills the fields by the same
                                // rule as the prefill above, then closes the dropdown.
                                currentAccount = passport;
                                accountEdit.setText(passport.getDisplayName());
                                if (currentAccount.getToken() != null
                                        && !TextUtils.isEmpty(currentAccount.getToken().getSign())) {
                                    String accountDigest = DigestUtil.md5Hex(passport.getDisplayName()
                                            .getBytes());
                                    passwordEdit.setText(accountDigest.substring(0, 12));
                                    passwordEdit.setTag(accountDigest);
                                } else {
                                    passwordEdit.setText("");
                                }
                                // Closing the list here does not move focus, so the arrow icon is
                                // reset directly instead of through the focus listener.
                                historyLayout.setVisibility(View.GONE);
                                accountArrowView.setImageResource(ResourceUtil.getDrawableId(viewController.getContext(), "bdp_account_icon_unfold_selector"));
                            }

                        });

                        historyAdapter.setOnRemoveListener(new AccountHistoryAdapter.OnRemoveListener() {

                            @Override
                            public void onRemoved(Passport passport) {
                                String account = accountEdit.getText().toString();
                                // Fields are cleared only when the removed entry's display name
                                // matches the typed account. Clearing the password also drops the
                                // tag, so the removed account's stored token can no longer be used
                                // from these fields.
                                if (passport.getDisplayName().equals(account)) {
                                    accountEdit.setText("");
                                    passwordEdit.setText("");
                                }
                            }

                        });

                        // The arrow appears only when at least one saved account came back.
                        accountArrowView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Update login button status
        updateLoginButton();
    }

    /**
     * Enables the button only when both fields are non-empty. It is called from both text watchers
     * and once at the end of setup.
     */
    private void updateLoginButton() {
        String account = accountEdit.getEditableText().toString();
        String password = passwordEdit.getEditableText().toString();
        if (TextUtils.isEmpty(account)) {
            loginButton.setEnabled(false);
        } else if (TextUtils.isEmpty(password)) {
            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
        }
    }

    /**
     * Returns the view inflated in the constructor; the null branch rebuilds it if rootView was
     * never set.
     */
    public View getView() {
        if (rootView == null) {
            initViews();
        }
        return rootView;
    }
}
