/*
 * Builds and runs the account and password part of a login screen: it inflates a layout, finds its
 * views by resource name and wires their listeners. Login takes one of two paths. If the fields
 * still hold an account picked from the saved list and its untouched placeholder password, it logs
 * in with that account's stored token through PlatformSdk.loadConfig. Otherwise it sends the typed
 * account and password through PlatformSdk.register. Construction also starts three asynchronous
 * requests (recovery page address, support phone number, saved account list) whose callbacks fill
 * the view later, and the password field's tag is the shared state that links autofill to the
 * token path.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.content.Intent;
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

import com.baidu.platformsdk.LoginActivity;
import com.baidu.platformsdk.ThirdPartyLoginActivity;
import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.controller.ViewController;

import java.util.List;

/**
 * 登录界面的账号、密码框部分
 */
public class AccountLoginView {

    /**
     * Supplies the context, the hosting activity, the loading indicator and the finish result, and
     * is the route for showing the next controller.
     */
    private ViewController controller;

    // 是否显示第三方登录
    private boolean showOtherLogin;

    /**
     * Passed to ThirdPartyLoginActivity.start and checked again in the result listener, so only
     * the result of that launch is handled.
     */
    private static final int REQUEST_CODE = 999;

    /**
     * Null only until initViews runs; getView rebuilds it if it is still null.
     */
    private View rootView;

    // 用于获得焦点的View
    private EditText focusView;
    private EditText accountEdit;
    private ImageView accountClearButton;
    private ImageView accountArrow;
    /**
     * When autofilled from a saved account, its tag holds the full hex digest that the login click
     * compares against.
     */
    private EditText passwordEdit;
    private ImageView passwordClearButton;
    private TextView findPasswordText;
    private Button loginButton;

    private LinearLayout otherAccountLayout;
    private ImageView qqLoginIcon;
    private ImageView renrenLoginIcon;
    private ImageView sinaLoginIcon;
    private ImageView txWeiboLoginIcon;

    private LinearLayout customerSupportLayout;
    private TextView customerSupportText;

    /**
     * Container that AccountHistoryAdapter fills with saved accounts; the arrow and focusView
     * listeners show and hide it.
     */
    private LinearLayout historyLayout;

    // 选中的帐号
    private Passport selectedAccount;

    // 选择帐号时的列表页面
    private AccountHistoryAdapter accountHistory;

    /**
     * initViews runs here, so the view tree exists and the three asynchronous requests are already
     * in flight once the constructor returns; show3rd decides whether the third-party icons are
     * shown and given listeners.
     */
    public AccountLoginView(ViewController ctrl,boolean show3rd) {
        controller = ctrl;
        showOtherLogin = show3rd;
        initViews();
    }

    /**
     * Every view id and layout is resolved by name at run time through ResourceUtil, so the
     * strings here must match the names in the layout exactly.
     */
    private void initViews() {
        Context ctx = controller.getContext();
        rootView = LayoutInflater.from(ctx).inflate(ResourceUtil.getLayoutId(ctx, "bdp_controller_account_login_91"), null);

        focusView = (EditText) rootView.findViewById(ResourceUtil.getViewId(ctx, "edt_focus"));
        accountEdit = (EditText) rootView.findViewById(ResourceUtil.getViewId(ctx, "edt_account"));
        accountClearButton = (ImageView) rootView.findViewById(ResourceUtil.getViewId(ctx, "img_account_del"));
        accountArrow = (ImageView) rootView.findViewById(ResourceUtil.getViewId(ctx, "img_arrow"));
        passwordEdit = (EditText) rootView.findViewById(ResourceUtil.getViewId(ctx, "edt_pass"));
        passwordClearButton = (ImageView) rootView.findViewById(ResourceUtil.getViewId(ctx, "img_pass_del"));
        findPasswordText = (TextView) rootView.findViewById(ResourceUtil.getViewId(ctx, "txt_find_pass"));
        loginButton = (Button) rootView.findViewById(ResourceUtil.getViewId(ctx, "btn_login"));

        otherAccountLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getViewId(ctx, "lin_other_account"));
        qqLoginIcon = (ImageView) rootView.findViewById(ResourceUtil.getViewId(ctx, "img_qq_login"));
        renrenLoginIcon = (ImageView) rootView.findViewById(ResourceUtil.getViewId(ctx, "img_renren_login"));
        sinaLoginIcon = (ImageView) rootView.findViewById(ResourceUtil.getViewId(ctx, "img_sina_login"));
        txWeiboLoginIcon = (ImageView) rootView.findViewById(ResourceUtil.getViewId(ctx, "img_txweibo_login"));

        customerSupportLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getViewId(ctx, "lin_customer_support"));
        customerSupportText = (TextView) rootView.findViewById(ResourceUtil.getViewId(ctx, "txt_customer_support"));

        historyLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getViewId(ctx, "lin_history"));
        bindListeners();
    }

    /**
     * All listeners are attached before the asynchronous requests start, so text set by their
     * callbacks passes through the watchers; the final updateLoginButton sets the button state for
     * whatever the fields hold at that moment.
     */
    private void bindListeners() {

        // 账号输入框
        accountEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The clear button shows only while the field has focus and is non-empty; INVISIBLE
            // keeps its space so the row does not shift. This also runs for programmatic setText
            // from autofill, which keeps the login button in step.
            public void afterTextChanged(Editable s) {
                if (accountEdit.isFocused() && s.length() > 0) {
                    accountClearButton.setVisibility(View.VISIBLE);
                } else {
                    accountClearButton.setVisibility(View.INVISIBLE);
                }
                updateLoginButton();
            }

        });
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            // Applies the same focus-and-non-empty rule when focus moves, so leaving the field
            // hides the clear button.
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && accountEdit.getText().length() > 0) {
                    accountClearButton.setVisibility(View.VISIBLE);
                } else {
                    accountClearButton.setVisibility(View.INVISIBLE);
                }
            }

        });
        accountClearButton.setOnClickListener(new View.OnClickListener() {

            // The password is cleared as well because an autofilled placeholder belongs to the
            // account being erased; clearing it also drops the password tag through its watcher.
            public void onClick(View v) {
                accountEdit.setText("");
                passwordEdit.setText("");
            }

        });

        focusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            // Fires when the user moves focus elsewhere after opening the list; it collapses the
            // list and resets the arrow to its unfolded icon.
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    accountArrow.setImageResource(ResourceUtil.getDrawableId(controller.getContext(),
                            "bdp_account_icon_unfold_selector"));
                    historyLayout.setVisibility(View.GONE);
                }
            }

        });

        accountArrow.setOnClickListener(new View.OnClickListener() {

            // Toggles the saved-account list. When it opens, focus moves to focusView so the
            // account field loses focus and hides its clear button, and any later focus change
            // away from focusView collapses the list again.
            public void onClick(View v) {
                if (historyLayout.getVisibility() == View.VISIBLE) {
                    accountArrow.setImageResource(ResourceUtil.getDrawableId(controller.getContext(),
                            "bdp_account_icon_unfold_selector"));
                    historyLayout.setVisibility(View.GONE);
                } else {
                    accountArrow.setImageResource(ResourceUtil.getDrawableId(controller.getContext(),
                            "bdp_account_icon_fold_selector"));
                    historyLayout.setVisibility(View.VISIBLE);
                    // 把焦点移到focusView上，让账号输入框失去焦点
                    focusView.requestFocus();
                }
            }

        });

        // 密码输入框
        passwordEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs on every change, whether typed or set by code, so the tag survives only if the
            // field has not changed since the most recent setText followed by setTag.
            public void afterTextChanged(Editable s) {
                if (passwordEdit.isFocused() && s.length() > 0) {
                    passwordClearButton.setVisibility(View.VISIBLE);
                } else {
                    passwordClearButton.setVisibility(View.INVISIBLE);
                }
                updateLoginButton();
                // 删除密码存储的tag
                passwordEdit.setTag(null);
            }

        });

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && passwordEdit.getText().length() > 0) {
                    passwordClearButton.setVisibility(View.VISIBLE);
                } else {
                    passwordClearButton.setVisibility(View.INVISIBLE);
                }
            }

        });

        passwordClearButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                passwordEdit.setText("");
            }

        });

        findPasswordText.setOnClickListener(new View.OnClickListener() {

            // Shows a loading state, then asks PlatformSdk for the recovery page address; the
            // callback hides the loading state on every outcome.
            public void onClick(View v) {
                controller.loadStatusShow(null);
                PlatformSdk.fetchPlatformInfo(controller.getContext(),
                        2,
                        new Callback() {

                            public void onResult(int resultCode, String resultMsg,
                                    Object resultData) {
                                // The cast makes the static type String, so this call resolves to
                                // the String overload below rather than back to itself. Data that
                                // is not a String would throw here.
                                onResult(resultCode, resultMsg, (String) resultData);
                            }

                            public void onResult(int resultCode, String resultMsg,
                                    String resultData) {
                                controller.loadStatusHide();
                                // A non-empty address opens WebActivity titled with this link's
                                // text, after UrlUtil substitutes the access token. Otherwise a
                                // toast shows the server message, or a fixed error string when the
                                // message is empty.
                                if (!TextUtils.isEmpty(resultData)) {
                                    WebActivity.start(controller.getActivity(), findPasswordText
                                                    .getText().toString(),
                                            UrlUtil.replaceAccessToken(controller.getContext(),
                                                    resultData));
                                } else if (TextUtils.isEmpty(resultMsg)) {
                                    ToastUtil.showToast(controller.getContext(), ResourceUtil
                                            .getStringId(controller.getContext(),
                                                    "bdp_error_fail_get_address"));
                                } else {
                                    ToastUtil.showToast(controller.getContext(), resultMsg);
                                }
                            }
                        });
            }

        });

        loginButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The session event is recorded and the retry task submitted before the fields are
                // read, so this happens even when login later fails.
                GameSdkHelper.onSessionEvent(controller.getContext(), 2);

                RetryScheduler.submit(controller.getActivity(), Tag.create(11));

                controller.loadStatusShow(ResourceUtil.getStringId(controller.getContext(),
                        "bdp_dialog_loading_login"));

                String account = AccountUtil.normalizeAccount(accountEdit.getEditableText()
                        .toString());
                String password = passwordEdit.getEditableText().toString();
                // The digest is of the account name, not of the password. Example: autofilling
                // saved name "abc" sets the tag to md5Hex of "abc" (32 hex chars) and shows its
                // first 12 chars. Clicking with "abc" unchanged gives the same digest, so the tag
                // matches; any edit to the password field nulls the tag and equals(null) is false.
                String encryptedPassword = DigestUtil.md5Hex(account.getBytes());

                // The token path needs all three: a saved account was picked, the normalized
                // account text equals its display name, and the password field is the untouched
                // placeholder.
                if (selectedAccount != null && account.equals(selectedAccount.getDisplayName())
                        && encryptedPassword.equals(passwordEdit.getTag())) {
                    PlatformSdk.loadConfig(
                            controller.getContext(),
                            account,
                            selectedAccount.getToken(),
                            new Callback() {

                                public void onResult(int resultCode, String resultMsg,
                                        Object resultData) {
                                    controller.loadStatusHide();
                                    // 0 finishes the activity with the login string as its result;
                                    // 36100 with a LoginSession hands off to OneKeyUpgradeFlow at
                                    // its first tip; any other code shows the message as a toast.
                                    if (resultCode == 0) {
                                        Context ctx = controller.getContext();
                                        controller.setFinishActivityCallbackResult(0,
                                                ctx.getString(ResourceUtil.getStringId(ctx,
                                                        "bdp_passport_login")), null);
                                    } else if (resultCode == 36100
                                            && resultData instanceof LoginSession) {
                                        new OneKeyUpgradeFlow(controller.getViewControllerManager(),
                                                (LoginSession) resultData).showFirstTip();
                                    } else {
                                        // On 36005 the placeholder and the stored sign are both
                                        // emptied, so a later autofill of this account finds an
                                        // empty sign and leaves the password blank instead of
                                        // offering the token path again.
                                        if (resultCode == 36005) {
                                            passwordEdit.setText("");
                                            selectedAccount.getToken().setSign("");
                                        }
                                        ToastUtil.showToast(controller.getContext(), resultMsg);
                                    }
                                }

                            });
                } else {
                    // Used whenever the token path does not apply, including a saved account whose
                    // placeholder was edited; the typed password is sent as is.
                    PlatformSdk.register(controller.getContext(), account, password,
                            new Callback() {

                                public void onResult(int resultCode, String resultMsg,
                                        Object resultData) {
                                    controller.loadStatusHide();
                                    // 0 finishes as in the token path; 32100 and 32101 with a
                                    // LoginSession open OneKeyUpgradeFlow at the first tip or the
                                    // upgrade tip; anything else shows the message.
                                    if (resultCode == 0) {
                                        Context ctx = controller.getContext();
                                        controller.setFinishActivityCallbackResult(0,
                                                ctx.getString(ResourceUtil.getStringId(ctx,
                                                        "bdp_passport_login")), null);
                                    } else if (resultCode == 32100
                                            && resultData instanceof LoginSession) {
                                        new OneKeyUpgradeFlow(controller.getViewControllerManager(),
                                                (LoginSession) resultData).showFirstTip();
                                    } else if (resultCode == 32101
                                            && resultData instanceof LoginSession) {
                                        new OneKeyUpgradeFlow(controller.getViewControllerManager(),
                                                (LoginSession) resultData).showUpgradeTip();
                                    } else {

                                        ToastUtil.showToast(controller.getContext(), resultMsg);
                                    }
                                }
                            });
                }
            }

        });
        // Each icon passes its own type string to startThirdPartyLogin. When third-party login is
        // off, the container is hidden and the icons get no listeners.
        if (showOtherLogin) {
            otherAccountLayout.setVisibility(View.VISIBLE);
            qqLoginIcon.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    startThirdPartyLogin("5");
                }

            });
            renrenLoginIcon.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    startThirdPartyLogin("4");
                }

            });
            sinaLoginIcon.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    startThirdPartyLogin("1");
                }

            });
            txWeiboLoginIcon.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    startThirdPartyLogin("3");
                }

            });
        }else{
            otherAccountLayout.setVisibility(View.GONE);
        }

        // The result is treated as a support phone number.
        PlatformSdk.fetchAppSecret(controller.getContext(), new Callback(){

            public void onResult(int resultCode, String resultMessage, Object resultData) {
                // Same overload bridge as in the recovery callback; data that is not a String
                // would throw.
                onResult(resultCode, resultMessage, (String) resultData);
            }

            public void onResult(int resultCode, String resultMessage, String phoneNo) {
                Logger.logClassDebug(this.getClass(), "getBaiduServicePhone resultCode:" + resultCode + ", phoneNo :" + phoneNo);
                // The support area is shown and made tappable only on success with a non-empty
                // number; otherwise it keeps the visibility set in the layout. Tapping passes the
                // number to PhoneUtils.dialPhone.
                if(resultCode == 0 && !TextUtils.isEmpty(phoneNo)){
                    customerSupportLayout.setVisibility(View.VISIBLE);
                    customerSupportText.setText(phoneNo);
                    customerSupportText.setOnClickListener(new View.OnClickListener(){

                        public void onClick(View v) {
                            PhoneUtils.dialPhone(controller.getContext(), phoneNo);
                        }

                    });
                }
            }

        });
        // Loads the saved accounts; the arrow and history list appear only when this returns a
        // non-empty list with code 0.
        PlatformSdk.loadUserList(controller.getContext(), 2,
                new Callback() {

                    @SuppressWarnings("unchecked")
                    public void onResult(int resultCode, String resultMsg, Object resultData) {
                        handleAccountList(resultCode, resultMsg, (List<Passport>) resultData);
                    }

                    public void handleAccountList(int resultCode, String resultMsg,
                            List<Passport> accountList) {

                        // A failure, null or empty list leaves the arrow and list as the layout
                        // set them.
                        if (resultCode == 0 && accountList != null
                                && accountList.size() > 0) {
                            // 输入框没有填内容的情况，自动填充默认帐号以及密码
                            if(TextUtils.isEmpty(accountEdit.getText()) && TextUtils.isEmpty(passwordEdit.getText())){
                                // The first entry is used as the default account.
                                selectedAccount = accountList.get(0);
                                accountEdit.setText(selectedAccount.getDisplayName());
                                if(selectedAccount.getToken() != null && !TextUtils.isEmpty(selectedAccount.getToken().getSign())){
                                    String encryptedPassword = DigestUtil.md5Hex(selectedAccount.getDisplayName().getBytes());
                                    // setText must come before setTag: setText fires the watcher,
                                    // which nulls the tag, so reversing the two lines would lose
                                    // the tag and the token path could never match.
                                    passwordEdit.setText(encryptedPassword.substring(0, 12));
                                    passwordEdit.setTag(encryptedPassword);
                                }else{
                                    passwordEdit.setText("");
                                }
                            }

                            // The adapter renders the list into historyLayout and reports
                            // selection, removal and emptiness through the listeners set below.
                            accountHistory = new AccountHistoryAdapter(controller.getContext(),
                                    accountList);
                            accountHistory.show(historyLayout,
                                    new AccountHistoryAdapter.OnEmptyListener() {
                                        // When the last saved account is gone, the list and arrow
                                        // are hidden and both fields are cleared.
                                        public void onEmpty() {
                                            historyLayout.setVisibility(View.GONE);
                                            accountArrow.setVisibility(View.GONE);
                                            accountEdit.setText("");
                                            passwordEdit.setText("");
                                        }
                                    });
                            accountHistory
                                    .setOnSelectListener(new AccountHistoryAdapter.OnSelectListener() {
                                        public void onSelected(Passport account) {
                                            // Choosing an entry repeats the autofill rule:
                                            // placeholder plus tag if the token has a non-empty
                                            // sign, empty password otherwise. It then collapses
                                            // the list.
                                            selectedAccount = account;
                                            accountEdit.setText(account.getDisplayName());
                                            if (selectedAccount.getToken() != null
                                                    && !TextUtils.isEmpty(selectedAccount.getToken().getSign())) {
                                                String encryptedPassword = DigestUtil
                                                        .md5Hex(account.getDisplayName()
                                                                .getBytes());
                                                passwordEdit.setText(encryptedPassword.substring(0, 12));
                                                passwordEdit.setTag(encryptedPassword);
                                            } else {
                                                passwordEdit.setText("");
                                            }
                                            historyLayout.setVisibility(View.GONE);
                                            accountArrow.setImageResource(ResourceUtil.getDrawableId(controller.getContext(),
                                                    "bdp_account_icon_unfold_selector"));
                                        }
                                    });
                            accountHistory
                                    .setOnRemoveListener(new AccountHistoryAdapter.OnRemoveListener() {
                                        public void onRemoved(Passport account) {
                                            String displayName = accountEdit.getText().toString();
                                            // Fields are cleared only when the removed account is
                                            // the one currently shown; that setText also drops the
                                            // password tag, so the token path cannot match
                                            // afterwards.
                                            if (account.getDisplayName().equals(displayName)) {
                                                accountEdit.setText("");
                                                passwordEdit.setText("");
                                            }
                                        }
                                    });
                            accountArrow.setVisibility(View.VISIBLE);
                        }
                    }
                });

        updateLoginButton();
    }

    /**
     * Enabled only when both fields are non-empty. Example: account "a" with empty password
     * disables it; "a" with "x" enables it.
     */
    private void updateLoginButton() {
        String account = accountEdit.getEditableText().toString();
        String password = passwordEdit.getEditableText().toString();
        if (TextUtils.isEmpty(account)) {
            loginButton.setEnabled(false);
        } else {
            if (TextUtils.isEmpty(password)) {
                loginButton.setEnabled(false);
            } else {
                loginButton.setEnabled(true);
            }
        }
    }

    /**
     * Records the session event, shows loading and fetches the configuration for the given login
     * type before any activity is started.
     */
    private void startThirdPartyLogin(String loginType) {
        GameSdkHelper.onSessionEvent(controller.getContext(), 2);
        controller.loadStatusShow(null);
        PlatformSdk.loadUserInfo(controller.getContext(), loginType,
                new Callback() {
                    public void onResult(int resultCode, String resultMsg,
                            Object resultData) {
                        // Data that is not a ThirdPartyConfig would throw on this cast.
                        resultWithConfig(resultCode, resultMsg, (ThirdPartyConfig) resultData);
                    }

                    public void resultWithConfig(int resultCode, String resultMsg,
                            ThirdPartyConfig resultData) {
                        controller.loadStatusHide();
                        // The result listener is installed before ThirdPartyLoginActivity starts,
                        // so the result cannot arrive before a handler exists; this requires the
                        // hosting activity to be a LoginActivity.
                        if (resultCode == 0) {
                            ((LoginActivity) controller.getActivity()).setResultListener(new LoginActivity.ResultListener() {
                                // The listener removes itself first, so it handles exactly one
                                // activity result.
                                public void onResult(int requestCode, int activityResultCode, Intent data) {
                                    ((LoginActivity) controller.getActivity())
                                            .setResultListener(null);
                                    // 处理第三方登录页面返回的结果
                                    if (REQUEST_CODE == requestCode && data != null
                                            && data.hasExtra("set_result_intent_key_result_code")) {
                                        // 0 finishes with the login string; 37103 opens
                                        // ThirdPartyNoBindController; 37100 and 37101 with a
                                        // session open OneKeyUpgradeFlow at the first or upgrade
                                        // tip. Any other code, or a missing session, does nothing.
                                        int resultCode = data.getIntExtra(
                                                "set_result_intent_key_result_code", -1);
                                        LoginSession loginSession = (LoginSession) data
                                                .getParcelableExtra("set_result_intent_key_result_data");
                                        if (resultCode == 0) {
                                            Context ctx = controller.getContext();
                                            controller.setFinishActivityCallbackResult(0,
                                                    ctx.getString(ResourceUtil.getStringId(ctx,
                                                            "bdp_passport_login")), null);
                                        } else if (resultCode == 37103) {
                                            controller
                                                    .showNextFromController(
                                                            new ThirdPartyNoBindController(
                                                                    controller
                                                                            .getViewControllerManager()),
                                                            null);
                                        } else if (resultCode == 37100
                                                && loginSession != null) {
                                            new OneKeyUpgradeFlow(
                                                    controller
                                                            .getViewControllerManager(),
                                                    loginSession)
                                                    .showFirstTip();
                                        } else if (resultCode == 37101
                                                && loginSession != null) {
                                            new OneKeyUpgradeFlow(
                                                    controller
                                                            .getViewControllerManager(),
                                                    loginSession)
                                                    .showUpgradeTip();
                                        }
                                    }
                                }
                            });
                            // The fetched configuration is handed to the third-party activity,
                            // tagged with REQUEST_CODE so the listener above accepts its result.
                            ThirdPartyLoginActivity.start(controller.getActivity(), REQUEST_CODE,
                                    resultData);
                        } else {
                            ToastUtil.showToast(controller.getContext(), resultMsg);
                        }
                    }
                });
    }

    /**
     * The constructor already builds the view, so this normally returns it as is; a rebuild would
     * inflate a new tree and run bindListeners, starting its requests again.
     */
    public View getView() {
        if (rootView == null) {
            initViews();
        }
        return rootView;
    }

}
