/*
 * Builds and drives a login screen inflated from layout resources, offering password login, login
 * with a saved account token, one-key registration by SMS, automatic or username registration, and
 * buttons for other login types. The constructor inflates the views and wires the listeners, and
 * the same step starts two asynchronous loads: the support phone number and the saved account
 * list. Shared fields such as selectedAccount, the password field's tag, verifyToken and
 * registerToken carry state between the input listeners and the network result callbacks. One-key
 * registration hands off to a Handler subclass that polls the register request until it succeeds,
 * fails, is cancelled or passes 30 seconds, then reports back through onOneKeyRegisterDone.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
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

import com.baidu.platformsdk.LoginActivity;
import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.controller.ViewController;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

/**
 * Holds the view references and login state for one screen; toasts, the loading indicator,
 * navigation and the final login result all go through viewController.
 */
public class AccountLoginView2 {
  private ViewController viewController;
  private View rootView;
  private LinearLayout verifyCodeLayout;
  private EditText focusCatcher;
  private EditText accountInput;
  private ImageView accountClearButton;
  private ImageView accountArrow;
  private Button loginButton;
  private EditText passwordInput;
  private ImageView passwordClearButton;
  private TextView findPasswordText;
  private EditText verifyCodeInput;
  private ImageView verifyCodeClearButton;
  private ImageView verifyCodeImage, verifyCodeLoadingImage, changeVerifyCodeButton;
  private Button oneKeyRegisterButton, usernameRegisterButton, otherLogin91Button,
      otherLoginDkButton;
  private LinearLayout otherAccountLayout, customerSupportLayout,
      accountHistoryLayout; // account history list
  private TextView customerSupportText;

  /**
   * Created only after the saved account list loads with at least one entry, and null until then.
   */
  private AccountHistoryAdapter accountPopup;
  /**
   * Set once from the constructor; when false the other-account row is hidden and its buttons get
   * no listeners.
   */
  private boolean showOtherAccounts;
  /**
   * registerToken is created lazily and then reused for each SMS send and fastRegister poll of
   * one-key registration; verifyToken stays empty until a failed password login returns a token
   * while the verify code row is visible, and only then are token and code sent with the login.
   */
  private String registerToken, verifyToken;
  /**
   * Kept so the result listener installed on LoginActivity can forward activity results to the
   * login in flight; cleared when the login result arrives or the login could not start, after
   * which forwarded results are dropped.
   */
  private AbstractLoginCallBack loginCallback;
  /**
   * The saved account last put into the inputs, automatically or from the history list; token
   * login is used only while the account text still matches it and the password tag is untouched.
   */
  private Passport selectedAccount;
  /**
   * True while a verify image request is in flight, so refreshVerifyCode cancels that request
   * before starting another.
   */
  private boolean verifyRequesting;
  private OtherLoginListener listener;
  /**
   * Set to true by showUsernameRegister and never reset here; it only picks which SMS failure
   * toast the one-key button shows.
   */
  private boolean usernameRegisterMode = false;
  /**
   * Non-null only between registering the SMS result receiver and its removal, either by the
   * receiver itself or by onOneKeyRegisterDone.
   */
  private BroadcastReceiver smsSendReceiver;

  /**
   * showOtherAccounts must be assigned before initViews runs, because bindListeners reads it to
   * show or hide the other-account row.
   */
  public AccountLoginView2(ViewController viewController, boolean showOtherAccounts) {
    this.viewController = viewController;
    this.showOtherAccounts = showOtherAccounts;
    initViews();
  }

  /**
   * Finds each view by a resource name resolved at run time through ResourceUtil, so the layout
   * must define each listed id; listeners are attached to the found views without null checks.
   */
  private void initViews() {
    Context context = viewController.getContext();
    rootView = LayoutInflater.from(context).inflate(
        ResourceUtil.getLayoutId(context, "bdp_controller_account_login_baidu"), null);

    focusCatcher = (EditText) rootView.findViewById(ResourceUtil.getId(context, "edt_focus"));
    accountInput = (EditText) rootView.findViewById(ResourceUtil.getId(context, "edt_account"));
    accountClearButton = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "img_account_del"));
    accountArrow = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "img_arrow"));
    passwordInput = (EditText) rootView.findViewById(ResourceUtil.getId(context, "edt_pass"));
    passwordClearButton = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "img_pass_del"));
    findPasswordText = (TextView) rootView.findViewById(ResourceUtil.getId(context, "txt_find_pass"));
    verifyCodeLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId(context, "lin_verifycode"));
    verifyCodeInput = (EditText) rootView.findViewById(ResourceUtil.getId(context, "edt_verifycode"));
    verifyCodeClearButton = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "img_verifycode_del"));
    verifyCodeImage = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "img_verifycode"));
    verifyCodeLoadingImage = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "img_verifycode_loading"));
    changeVerifyCodeButton = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "img_change_verifycode"));
    loginButton = (Button) rootView.findViewById(ResourceUtil.getId(context, "btn_login"));
    oneKeyRegisterButton = (Button) rootView.findViewById(ResourceUtil.getId(context, "btn_one_key_register"));
    usernameRegisterButton = (Button) rootView.findViewById(ResourceUtil.getId(context, "btn_username_register"));
    otherAccountLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId(context, "lin_other_account"));
    otherLogin91Button = (Button) rootView.findViewById(ResourceUtil.getId(context, "btn_other_login_91"));
    otherLoginDkButton = (Button) rootView.findViewById(ResourceUtil.getId(context, "btn_other_login_dk"));
    customerSupportLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId(context, "lin_customer_support"));
    customerSupportText = (TextView) rootView.findViewById(ResourceUtil.getId(context, "txt_customer_support"));
    accountHistoryLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId(context, "lin_history"));

    // Wiring comes right after the lookups because the listeners and the async loads below write
    // into these fields.
    bindListeners();
  }

  /**
   * Besides attaching listeners, this starts the support phone fetch and the saved account load,
   * so a second call through getView repeats those requests.
   */
  private void bindListeners() {
    accountInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // The clear icon appears only when the field both has focus and holds text; the focus
        // listener below applies the same rule when focus moves without a text change.
        if (accountInput.isFocused() && s.length() > 0) {
          accountClearButton.setVisibility(View.VISIBLE);
        } else {
          accountClearButton.setVisibility(View.INVISIBLE);
        }
        updateLoginButton();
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

    // Clearing the password as well drops its tag through the password watcher, so a cleared
    // account cannot fall back to token login.
    accountClearButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        accountInput.setText("");
        passwordInput.setText("");
      }
    });

    // focusCatcher takes focus when the history list opens; once the user touches another field it
    // loses focus, the list closes and the arrow is reset.
    focusCatcher.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
          accountArrow.setImageResource(ResourceUtil.getDrawableId(
              viewController.getContext(), "bdp_account_icon_unfold_selector"));
          accountHistoryLayout.setVisibility(View.GONE);
        }
      }
    });

    accountArrow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (accountHistoryLayout.getVisibility() == View.VISIBLE) {
          accountArrow.setImageResource(ResourceUtil.getDrawableId(
              viewController.getContext(), "bdp_account_icon_unfold_selector"));
          accountHistoryLayout.setVisibility(View.GONE);
        } else {
          accountArrow.setImageResource(ResourceUtil.getDrawableId(
              viewController.getContext(), "bdp_account_icon_fold_selector"));
          accountHistoryLayout.setVisibility(View.VISIBLE);
          // Moving focus here is what lets the focusCatcher listener close the list later.
          focusCatcher.requestFocus();
        }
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
          passwordClearButton.setVisibility(View.INVISIBLE);
        }
        updateLoginButton();
        // Any edit, including programmatic placeholder text, clears the tag that marks the
        // password as a saved-token placeholder; code that sets a placeholder must set the tag
        // after the text.
        passwordInput.setTag(null);
      }
    });

    passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && passwordInput.getText().length() > 0) {
          passwordClearButton.setVisibility(View.VISIBLE);
        } else {
          passwordClearButton.setVisibility(View.INVISIBLE);
        }
      }
    });

    // Each editor action only hides the keyboard and is consumed; it does not start a login.
    passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        viewController.getViewControllerManager().hideSoftInput(); // close keyboard
        return true;
      }
    });

    passwordClearButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        passwordInput.setText("");
      }
    });

    // Fetches a URL from the platform and opens it in WebActivity together with the link's own
    // text; the loading indicator stays up until the callback arrives.
    findPasswordText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        viewController.loadStatusShow(null);
        RetryScheduler.submit(viewController.getActivity(), Tag.create(9));
        PlatformSdk.fetchPlatformInfo(
            viewController.getContext(), 0, new Callback() {
              @Override
              public void onResult(int resultCode, String resultDesc, Object data) {
                // The untyped callback casts its data to String and hands it to the typed overload
                // below.
                onResult(resultCode, resultDesc, (String) data);
              }

              public void onResult(int resultCode, String resultDesc, String extraData) {
                viewController.loadStatusHide();
                // An empty URL counts as failure: the server message is shown if there is one,
                // else a fixed failure string.
                if (!TextUtils.isEmpty(extraData)) {
                  WebActivity.start(viewController.getActivity(), findPasswordText.getText().toString(),
                      UrlUtil.replaceAccessToken(viewController.getContext(), extraData));
                } else {
                  if (TextUtils.isEmpty(resultDesc)) {
                    ToastUtil.showToast(viewController.getContext(), ResourceUtil.getStringId(
                        viewController.getContext(), "bdp_error_fail_get_address"));
                  } else {
                    ToastUtil.showToast(viewController.getContext(), resultDesc);

                  }

                }
              }
            });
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
        updateLoginButton();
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

    changeVerifyCodeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        refreshVerifyCode();
      }
    });

    // Runs the login inside a PassportInitTask: if the task fails, its onResult shows the message
    // and hides the loader, while onStart chooses between password login and saved-token login.
    loginButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        GameSdkHelper.onSessionEvent(viewController.getContext(), 1);
        RetryScheduler.submit(viewController.getActivity(), Tag.create(3));
        PassportInitTask task = new PassportInitTask(viewController.getContext()) {
          @Override
          protected void onResult(Context context, int resultCode, String resultDesc) {
            ToastUtil.showToast(context, resultDesc);
            viewController.loadStatusHide();
          }

          @Override
          protected void onStart(Context context) {
            // The account is normalized before both the MD5 comparison and the login call, so the
            // hash is computed on the same text that is sent.
            final String account = AccountUtil.normalizeAccount(
                accountInput.getEditableText().toString());
            final String password = passwordInput.getEditableText().toString();
            final String verifyCode = verifyCodeInput.getEditableText().toString();

            // The MD5 hex of the account must equal the tag stored when the saved account was
            // loaded; after any password edit the tag is null, so the comparison fails.
            final String encryptedAccount = DigestUtil.md5Hex(account.getBytes());

            // Token login needs all three: a selected saved account, the same display name in the
            // field, and an untouched placeholder password. For example, selecting "alice" and
            // then typing one character into the password box clears the tag and sends this click
            // down the password path.
            if (selectedAccount == null || !account.equals(selectedAccount.getDisplayName()) ||
                !encryptedAccount.equals(passwordInput.getTag())) {
              // login with pass
              ((LoginActivity) viewController.getActivity()).setResultListener(new LoginActivity.ResultListener() {
                @Override public void onResult(int requestCode, int resultCode, Intent data) {
                  if (loginCallback != null) {
                    loginCallback.handleActivityResult(requestCode, resultCode, data);
                  }
                }
              });
              // A fresh callback per click; its result goes to onPassLoginResult with the account
              // captured at click time, not the current field text.
              loginCallback = new AbstractLoginCallBack(viewController.getActivity()) {
                @Override
                public void onResult(int resultCode, String msg, LoginCredential data) {
                  notifyResult(resultCode, msg, data);
                }

                public void notifyResult(int resultCode, String resultDesc, LoginCredential data) {
                  onPassLoginResult(account, resultCode, data);
                }
              };
              // The verify token and code are passed only once a verify token exists; before the
              // first captcha both arguments are null even if the code field has text.
              boolean res = PassportManager.getInstance().login(
                  loginCallback, account, password,
                  TextUtils.isEmpty(verifyToken) ? null : verifyToken,
                  TextUtils.isEmpty(verifyToken) ? null : verifyCode);
              // A false return means the request never started, so the callback is dropped and the
              // loader hidden right away.
              if (res) {
                viewController.loadStatusShow(ResourceUtil.getStringId(viewController.getContext(),
                    "bdp_dialog_loading_login"));
              } else {
                loginCallback = null;
                viewController.loadStatusHide();
                ToastUtil.showToast(viewController.getContext(), ResourceUtil.getStringId(
                    viewController.getContext(), "bdp_error_fail_login"));
              }
            } else {
              // Saved-token path: no password is sent; the stored token of the selected account is
              // handed to loadConfig with the account.
              viewController.loadStatusShow(ResourceUtil.getStringId(viewController.getContext(),
                  "bdp_dialog_loading_login"));
              PlatformSdk.loadConfig(
                  viewController.getContext(), account, selectedAccount.getToken(),
                  new Callback<Object>() {

                    @Override public void onResult(int resultCode, String resultDesc, Object result) {
                      viewController.loadStatusHide();
                      if (resultCode == 0) {
                        Context context = viewController.getContext();
                        viewController.setFinishActivityCallbackResult(
                            0, context.getString(ResourceUtil.getStringId(context, "bdp_passport_login")), null);
                      } else {
                        // On 36005 the placeholder password is cleared and the token's sign is
                        // emptied, so the next click takes password login and reselecting this
                        // account leaves the password box empty.
                        if (resultCode == 36005) {
                          passwordInput.setText("");
                          selectedAccount.getToken().setSign("");
                        }
                        ToastUtil.showToast(viewController.getContext(), resultDesc);
                      }
                    }
                  });
            }
          }
        };
        viewController.loadStatusShow(null);
        PlatformSdk.runTask(viewController.getContext(), task);
      }
    });

    // At screen widths of 640 or less the one-key button drops its compound drawables.
    if (DisplayUtils.getScreenWidth(viewController.getContext()) <= 640) {
      oneKeyRegisterButton.setCompoundDrawables(null, null, null, null);
    }
    oneKeyRegisterButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        GameSdkHelper.onSessionEvent(viewController.getContext(), 4);
        RetryScheduler.submit(viewController.getActivity(), Tag.create(6));
        // Without SMS ability the flow stops here with a toast worded for the current register
        // mode; no loader or task is started.
        if (!SimStateChecker.canSendSms(viewController.getContext())) {
          if (usernameRegisterMode) {
            ToastUtil.showToast(viewController.getContext(), ResourceUtil.getStringId(
                viewController.getContext(), "bdp_error_fail_send_sms_register"));
          } else {
            ToastUtil.showToast(viewController.getContext(), ResourceUtil.getStringId(
                viewController.getContext(), "bdp_error_fail_send_sms_fast_play"));
          }
          return;
        }
        // The task's onResult ends the flow on a task failure, but here it only hides the loader
        // and does not re-enable the button.
        PassportInitTask task = new PassportInitTask(viewController.getContext()) {
          @Override protected void onResult(Context context, int resultCode, String resultDesc) {
            ToastUtil.showToast(context, resultDesc);
            viewController.loadStatusHide();
          }

          @Override protected void onStart(Context context) {
            // The button stays disabled until onOneKeyRegisterDone re-enables it, which blocks
            // overlapping registrations.
            oneKeyRegisterButton.setEnabled(false);
            if (TextUtils.isEmpty(registerToken)) {
              registerToken = PassportManager.newRequestTag();
            }
            final OneKeyRegisterHandler handler = new OneKeyRegisterHandler(AccountLoginView2.this);
            // The receiver is registered before polling starts and before the SMS is sent, so the
            // send-result broadcast cannot arrive with no receiver in place.
            viewController.getActivity().registerReceiver(smsSendReceiver = new BroadcastReceiver() {
              @Override public void onReceive(Context context, Intent intent) {
                // The receiver removes itself on the first matching broadcast, so later sends in
                // the same attempt are not observed here.
                if (PassportManager.SMS_SEND_ACTION.equals(intent.getAction())) {
                  viewController.getActivity().unregisterReceiver(this);
                  smsSendReceiver = null;
                  Logger.logClassDebug(getClass(), "send sms status: " + getResultCode());
                  // A send that did not report RESULT_OK marks the handler cancelled; polling then
                  // stops at the next register result.
                  if (getResultCode() != Activity.RESULT_OK) {
                    handler.cancel();
                  }
                }
              }
            }, new IntentFilter(PassportManager.SMS_SEND_ACTION));
            // Polling starts at once, independent of the SMS result; handleOneKeyResult may send
            // the SMS once more on a -100 result.
            handler.start();
            PassportManager.sendSms(viewController.getContext(), registerToken);
          }
        };
        viewController.loadStatusShow(ResourceUtil.getStringId(
            viewController.getContext(), "bdp_dialog_loading_account_create"));
        PlatformSdk.runTask(viewController.getContext(), task);
      }
    });

    // guest register quota already used today
    String today = DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd");
    // Reads back a stored value that onRegisterResult writes as today's date on a 20101 result;
    // when it equals today, the button starts in username-register mode.
    String day = PayUtils.getDeviceFingerprint(viewController.getContext());
    if (!TextUtils.isEmpty(day) && day.equals(today)) {
      showUsernameRegister();
    } else {
      // Otherwise the button starts an automatic login and its result goes to onRegisterResult,
      // which may switch the button into username mode during the session.
      usernameRegisterButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          GameSdkHelper.onSessionEvent(viewController.getContext(), 5);
          RetryScheduler.submit(viewController.getActivity(), Tag.create(7));
          viewController.loadStatusShow(ResourceUtil.getStringId(viewController.getContext(),
                  "bdp_dialog_loading_login"));
          PlatformSdk.startAutoLogin(viewController.getContext(), new Callback<Object>() {
            @Override public void onResult(int resultCode, String resultDesc, Object result) {
              onRegisterResult(resultCode, resultDesc);
            }
          });
        }
      });
    }

    if (showOtherAccounts) {
      otherAccountLayout.setVisibility(View.VISIBLE);
      otherLogin91Button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Clicks do nothing until setListener has supplied a listener.
          if (listener != null) {
            RetryScheduler.submit(viewController.getActivity(), Tag.create(4));
            listener.onOtherLogin91();
          }
        }
      });
      otherLoginDkButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            RetryScheduler.submit(viewController.getActivity(), Tag.create(5));
            listener.onOtherLoginDk();
          }
        }
      });
    } else {
      otherAccountLayout.setVisibility(View.GONE);
    }

    // fetch baidu service phone no
    PlatformSdk.fetchAppSecret(viewController.getContext(), new Callback() {
      @Override
      public void onResult(int resultCode, String resultDesc, Object data) {
        onResult(resultCode, resultDesc, (String) data);
      }

      // The typed overload receives the data string as phoneNo; the support row stays hidden
      // unless the result code is 0 and the string is non-empty, and tapping the text dials it.
      public void onResult(int resultCode, String resultDesc, final String phoneNo) {
        Logger.logClassDebug(getClass(), "getBaiduServicePhone resultCode:" + resultCode + ", phoneNo :" + phoneNo);
        if (resultCode == 0 && !TextUtils.isEmpty(phoneNo)) {
          customerSupportLayout.setVisibility(View.VISIBLE);
          customerSupportText.setText(phoneNo);
          customerSupportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              PhoneUtils.dialPhone(viewController.getContext(), phoneNo);
            }
          });
        }
      }
    });

    // init account list
    PlatformSdk.loadUserList(viewController.getContext(), 0, new Callback() {
      @Override
      public void onResult(int resultCode, String resultDesc, Object data) {
        onResult(resultCode, resultDesc, (List) data);
      }

      // Nothing happens when the list is null or empty or the result code is non-zero, so the
      // arrow keeps its layout default.
      public void onResult(int resultCode, String resultDesc, final List<Passport> result) {
        if (resultCode == 0 && result != null && result.size() > 0) {
          // choose the first account
          if (TextUtils.isEmpty(accountInput.getText()) && TextUtils.isEmpty(passwordInput.getText())) {
            // Prefill happens only when both inputs are still empty, so text typed before the list
            // arrived is kept; the first entry is taken as default.
            selectedAccount = result.get(0);
            accountInput.setText(selectedAccount.getDisplayName());
            if (selectedAccount.getToken() != null && !TextUtils.isEmpty(
                selectedAccount.getToken().getSign())) {
              // A saved token with a non-empty sign is shown as a placeholder: the first 12
              // characters of the account's MD5 hex fill the password box, and the full hex goes
              // into the tag for the check in the login click.
              String encryptedAccount = DigestUtil.md5Hex(selectedAccount.getDisplayName().getBytes());
              passwordInput.setText(encryptedAccount.substring(0, 12));
              // The tag is set after setText because the password watcher clears it on every text
              // change.
              passwordInput.setTag(encryptedAccount);
            } else {
              passwordInput.setText("");
            }
          }

          // The adapter renders the history rows into accountHistoryLayout and reports selection,
          // removal and emptiness through the listeners below.
          accountPopup = new AccountHistoryAdapter(viewController.getContext(), result);
          accountPopup.show(accountHistoryLayout, new AccountHistoryAdapter.OnEmptyListener() {
            @Override
            public void onEmpty() {
              // When the last saved account is gone, the list and arrow are hidden and both inputs
              // cleared.
              accountHistoryLayout.setVisibility(View.GONE);
              accountArrow.setVisibility(View.GONE);
              accountInput.setText("");
              passwordInput.setText("");
            }
          });
          accountPopup.setOnSelectListener(new AccountHistoryAdapter.OnSelectListener() {
            @Override
            public void onSelected(Passport passport) {
              // Selecting replaces selectedAccount and overwrites both inputs, even if the user
              // had edited them.
              selectedAccount = passport;
              accountInput.setText(passport.getDisplayName());
              if (selectedAccount.getToken() != null && !TextUtils.isEmpty(
                  selectedAccount.getToken().getSign())) {
                String encryptedAccount = DigestUtil.md5Hex(passport.getDisplayName().getBytes());
                // Same placeholder rule as the prefill above: text first, tag second, since the
                // watcher wipes the tag.
                passwordInput.setText(encryptedAccount.substring(0, 12));
                passwordInput.setTag(encryptedAccount);
              } else {
                passwordInput.setText("");
              }

              accountHistoryLayout.setVisibility(View.GONE);
              accountArrow.setImageResource(ResourceUtil.getDrawableId(
                  viewController.getContext(), "bdp_account_icon_unfold_selector"));
            }
          });
          accountPopup.setOnRemoveListener(new AccountHistoryAdapter.OnRemoveListener() {
            @Override
            public void onRemoved(Passport passport) {
              String name = accountInput.getText().toString();
              // Clears the inputs only when the removed account is the one shown; selectedAccount
              // stays set, but the cleared password tag keeps token login from being used.
              if (passport.getDisplayName().equals(name)) {
                accountInput.setText("");
                passwordInput.setText("");
              }
            }
          });

          // The arrow is shown only once at least one saved account exists.
          accountArrow.setVisibility(View.VISIBLE);
        }
      }
    });

    // don't forget update login button enable state
    updateLoginButton();
  }

  /**
   * Enables login only when account and password are non-empty and, while the verify code row is
   * visible, the code is too. For example, account "bob", password "x" and a visible but empty
   * code row give a disabled button.
   */
  private void updateLoginButton() {
    String account = accountInput.getEditableText().toString();
    String password = passwordInput.getEditableText().toString();
    String verifyCode = verifyCodeInput.getEditableText().toString();
    if (TextUtils.isEmpty(account)) {
      loginButton.setEnabled(false);
    } else if (TextUtils.isEmpty(password)) {
      loginButton.setEnabled(false);
    } else if (verifyCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(verifyCode)) {
      loginButton.setEnabled(false);
    } else {
      loginButton.setEnabled(true);
    }
  }

  /**
   * Handles the automatic login started by the username register button; the loader is hidden at
   * the end for each result.
   */
  private void onRegisterResult(int resultCode, String resultDesc) {
    if (resultCode == 0) {
      Context context = viewController.getContext();
      viewController.setFinishActivityCallbackResult(
          0, context.getString(ResourceUtil.getStringId(context, "bdp_passport_login")), null);
    } else if (resultCode == 20101) {
      // Saves today's date, switches the button to username registration and opens the register
      // controller, so screens built later the same day start in username mode.
      String today = DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd");
      PayUtils.setDeviceFingerprint(viewController.getContext(), today);
      showUsernameRegister();
      ToastUtil.showToast(viewController.getContext(), ResourceUtil.getStringId(
              viewController.getContext(), "bdp_account_guest_beyond_quota"));
      viewController.showNextFromController(new RegisterController(viewController.getViewControllerManager()), null);
    } else {
      ToastUtil.showToast(viewController.getContext(), resultDesc);
    }
    viewController.loadStatusHide();
  }

  /**
   * Replaces both the label and the click action; after this the button only opens
   * RegisterController.
   */
  private void showUsernameRegister() {
    usernameRegisterMode = true;
    usernameRegisterButton.setText(ResourceUtil.getStringId(viewController.getContext(),
        "bdp_account_username_register"));
    usernameRegisterButton.setCompoundDrawables(null, null, null, null);
    usernameRegisterButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        RetryScheduler.submit(viewController.getActivity(), Tag.create(8));
        viewController.showNextFromController(new RegisterController(
            viewController.getViewControllerManager()), null);
      }
    });
  }

  /**
   * Handles password login results: on 0 a platform login follows; other codes show a message and
   * focus the field concerned.
   */
  private void onPassLoginResult(final String account, int resultCode, LoginCredential credential) {
    Log.d("BaiduPlatformSDK", "ACT: pass login, resultCode:" + resultCode);
    // Cleared first so activity results arriving after this point are not forwarded to a finished
    // login.
    loginCallback = null;
    Context context = viewController.getContext();
    String resultDesc;
    switch (resultCode) {
      case 0: // success
        // handle login result
        viewController.loadStatusShow(ResourceUtil.getStringId(viewController.getContext(),
                "bdp_dialog_loading_login"));
        // The credential's secret is exchanged for a platform session; the return below skips the
        // shared cleanup, so this callback hides the loader instead.
        PlatformSdk.login(context, account, credential.getSecret(), new Callback<Object>() {
          @Override public void onResult(int resultCode, String resultDesc, Object result) {
            viewController.loadStatusHide();
            if (resultCode == 0) {
              Context context = viewController.getContext();
              viewController.setFinishActivityCallbackResult(
                  0, context.getString(ResourceUtil.getStringId(context, "bdp_passport_login")), null);
            } else {
              ToastUtil.showToast(viewController.getContext(), resultDesc);
            }
          }
        });
        return;

      case 1: // username format
        ToastUtil.showToast(context, ResourceUtil.getStringId(
            context, "bdp_error_format_username"));
        accountInput.requestFocus();
        break;
      case 2: // wrong username
        ToastUtil.showToast(context, ResourceUtil.getStringId(
            context, "bdp_error_wrong_username"));
        accountInput.requestFocus();
        break;

      case 4: // wrong password
        ToastUtil.showToast(context, ResourceUtil.getStringId(
            context, "bdp_error_wrong_password"));
        passwordInput.requestFocus();
        break;
      case 6: // wrong verifycode
        ToastUtil.showToast(context, ResourceUtil.getStringId(
            context, "bdp_error_wrong_verifycode"));
        verifyCodeInput.requestFocus();
        break;

      case 16:
        resultDesc = ResourceUtil.getStringId(context, "bdp_error_fail_login") + "";
        ToastUtil.showToast(context, ResourceUtil.getStringId(context, "bdp_error_fail_login"));
        break;

      // Showing the code row changes the rule in updateLoginButton, so it is rerun to disable
      // login until a code is typed.
      case 257: // verifycode required
        ToastUtil.showToast(context, ResourceUtil.getStringId(context, "bdp_error_empty_verifycode"));
        setVerifyCodeVisible(true);
        verifyCodeInput.requestFocus();
        updateLoginButton();
        break;
      case 110031: // verifycode format
        ToastUtil.showToast(context, ResourceUtil.getStringId(
            context, "bdp_error_format_verifycode"));
        verifyCodeInput.requestFocus();
        break;

      case 110024: // need activating mail
        ToastUtil.showToast(context, ResourceUtil.getStringId(
            context, "bdp_error_need_activating_mail"));
        accountInput.requestFocus();
        break;

      case 120013: // password format
        ToastUtil.showToast(context, ResourceUtil.getStringId(
            context, "bdp_error_format_password"));
        passwordInput.requestFocus();
        break;

      // Both codes are reported as a network failure.
      case -200: // network failure
      case -105:
        ToastUtil.showToast(context, ResourceUtil.getStringId(context, "bdp_error_fail_network"));
        break;

      default: // other failures
        ToastUtil.showToast(context, ResourceUtil.getStringId(context, "bdp_error_fail_login"));
        break;
    }
    // Runs after each non-zero code: once the code row is visible and the credential carries a
    // token, that token replaces verifyToken and a new image is requested for it.
    if (verifyCodeLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(
        credential.getToken())) {
      verifyToken = credential.getToken();
      refreshVerifyCode();
    }
    // Reached by each code except 0.
    viewController.loadStatusHide();
  }

  /**
   * Cancels a pending image request through PassportManager before asking for a new one for the
   * current verifyToken.
   */
  private void refreshVerifyCode() {
    if (verifyRequesting) {
      PassportManager.getInstance().cancelRequest();
    }
    BitmapCallBack bitmapCallBack = new BitmapCallBack(new Callback() {
      @Override public void onResult(int result, String resultDesc, Object data) {
        onResult(result, resultDesc, (Bitmap) data);
      }

      public void onResult(int result, String resultDesc, Bitmap data) {
        onVerifyCodeResult(result, data);
      }
    });
    // The flag, spinner and cleared field are set only when fetchVerifyImage reports that the
    // request started; otherwise the current image stays.
    if (PassportManager.getInstance().fetchVerifyImage(
        bitmapCallBack, verifyToken)) {
      verifyRequesting = true;
      setVerifyCodeLoading(true);
      // Clearing the code also reruns updateLoginButton through the watcher, disabling login while
      // the row is visible.
      verifyCodeInput.setText("");
    }
  }

  /**
   * Resets the in-flight flag and spinner for any result; only code 0 replaces the image, so a
   * failure leaves the previous picture showing.
   */
  private void onVerifyCodeResult(int resultCode, Bitmap bitmap) {
    Log.d("BaiduPlatformSDK", "ACT: pass login get verifycode, resultCode:" + resultCode);
    verifyRequesting = false;
    setVerifyCodeLoading(false);
    switch (resultCode) {
      case 0:
        verifyCodeImage.setImageBitmap(bitmap);
        break;

      default: // no op
    }
  }

  /**
   * GONE rather than INVISIBLE, so the hidden row takes no space and updateLoginButton ignores the
   * code field.
   */
  private void setVerifyCodeVisible(boolean visible) {
    if (visible) {
      verifyCodeLayout.setVisibility(View.VISIBLE);
    } else {
      verifyCodeLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Expects the loading view's background to be an AnimationDrawable; the cast fails otherwise.
   */
  private void setVerifyCodeLoading(boolean loading) {
    if (loading) {
      verifyCodeImage.setVisibility(View.INVISIBLE);
      verifyCodeLoadingImage.setVisibility(View.VISIBLE);
      AnimationDrawable drawable = (AnimationDrawable) verifyCodeLoadingImage.getBackground();
      drawable.start();
    } else {
      verifyCodeImage.setVisibility(View.VISIBLE);
      verifyCodeLoadingImage.setVisibility(View.INVISIBLE);
      AnimationDrawable drawable = (AnimationDrawable) verifyCodeLoadingImage.getBackground();
      drawable.stop();
    }
  }

  /**
   * Common end of the one-key paths: re-enables the button, removes the SMS receiver if still
   * registered, and on success finishes with the login result.
   */
  private void onOneKeyRegisterDone(boolean success) {
    // hide loading
    viewController.loadStatusHide();
    // enable register button
    oneKeyRegisterButton.setEnabled(true);
    if (smsSendReceiver != null) {
      // unregisterReceiver throws IllegalArgumentException for a receiver that is no longer
      // registered, which is swallowed here.
      try {
        viewController.getActivity().unregisterReceiver(smsSendReceiver);
      } catch (IllegalArgumentException e) {
        // already removed with the activity
      }
      smsSendReceiver = null;
    }
    if (success) {
      Context context = viewController.getContext();
      viewController.setFinishActivityCallbackResult(
          0, context.getString(ResourceUtil.getStringId(context, "bdp_passport_login")), null);
    }
  }

  /**
   * Rebuilds the view only if rootView is null; the constructor already builds it.
   */
  public View getView() {
    if (rootView == null) {
      initViews();
    }
    return rootView;
  }

  /**
   * May be set at any time; the other-account buttons read it at click time.
   */
  public void setListener(OtherLoginListener listener) {
    this.listener = listener;
  }

  // handler for one-key-register
  static class OneKeyRegisterHandler extends Handler {
    /**
     * Delay in milliseconds between register polls.
     */
    private static final long RESEND_DELAY = 1000L;
    /**
     * Limits the extra SMS send after a -100 result to once per start.
     */
    private boolean smsSent;
    /**
     * Set by the SMS receiver when the send fails; it is checked only when the next register
     * result arrives.
     */
    private boolean cancelled;
    /**
     * Uses elapsedRealtime, so the 30-second limit is unaffected by wall-clock changes.
     */
    private long startTime;

    /**
     * Weak so queued messages do not keep the screen alive; once it is collected, handleMessage
     * does nothing and polling stops.
     */
    private WeakReference<AccountLoginView2> accountRef;

    public OneKeyRegisterHandler(AccountLoginView2 account) {
      accountRef = new WeakReference<AccountLoginView2>(account);
    }

    /**
     * Each message runs one fastRegister request. The timeout is checked first: with start at 0 ms
     * and roughly one second per round, the first message handled after 30000 ms ends the flow
     * with a register failure toast.
     */
    @Override
    public void handleMessage(Message msg) {
      final AccountLoginView2 account = accountRef.get();
      if (account != null) {
        long now = SystemClock.elapsedRealtime();
        if (now - startTime > 30000) { // register timed out
          int resultDesc = ResourceUtil.getStringId(account.viewController.getContext(),
              "bdp_error_fail_register");
          ToastUtil.showToast(account.viewController.getActivity(), resultDesc);
          account.onOneKeyRegisterDone(false);
          return;
        }
        // A task failure ends the registration with the task's message.
        PassportInitTask task = new PassportInitTask(account.viewController.getContext()) {
          @Override protected void onResult(Context context, int resultCode, String resultDesc) {
            ToastUtil.showToast(context, resultDesc);
            account.onOneKeyRegisterDone(false);
          }
          @Override protected void onStart(Context context) {
            if (TextUtils.isEmpty(account.registerToken)) {
              account.registerToken = PassportManager.newRequestTag();
            }
            // The same registerToken is used on each poll, so all requests refer to the same SMS.
            PassportManager.getInstance().fastRegister(new AbstractLoginCallBack(account.viewController.getActivity()) {
              @Override
              public void onResult(int resultCode, String msg, LoginCredential data) {
                notifyResult(resultCode, msg, data);
              }

              public void notifyResult(int resultCode, String resultDesc, LoginCredential data) {
                handleOneKeyResult(resultCode, data, account);
              }
            }, account.registerToken);
          }
        };

        PlatformSdk.runTask(account.viewController.getContext(), task);
      }
    }

    /**
     * Resets the per-attempt flags and posts the first poll with no delay.
     */
    public void start() {
      startTime = SystemClock.elapsedRealtime();
      smsSent = false;
      cancelled = false;
      sendEmptyMessage(0);
    }

    /**
     * Removes no queued messages; it only changes how the next result is handled.
     */
    public void cancel() {
      cancelled = true;
    }

    /**
     * Returns after each terminal code; -100 and 2 fall through to the poll step at the end.
     */
    private void handleOneKeyResult(
        int resultCode, LoginCredential credential, AccountLoginView2 account) {
      Log.d("BaiduPlatformSDK", "ACT: pass one key register, resultCode:" + resultCode);
      // A null account ends handling without rescheduling, which also stops polling.
      if (account == null) {
        return;
      }
      int resultDesc;
      switch (resultCode) {
        case -200: // network failure
          resultDesc = ResourceUtil.getStringId(account.viewController.getContext(), "bdp_error_fail_network");
          ToastUtil.showToast(account.viewController.getContext(), resultDesc);
          account.onOneKeyRegisterDone(false);
          return;

        case 0: // success
          // handle login result
          account.viewController.loadStatusShow(ResourceUtil.getStringId(account.viewController.getContext(),
                  "bdp_dialog_loading_account_created_login"));
          account.viewController.loadStatusHide();
          // Logs in with a null account and the new credential's secret; onOneKeyRegisterDone gets
          // true only on code 0, and a failure adds a login failure toast.
          PlatformSdk.login(account.viewController.getContext(), null, credential.getSecret(),
              new com.baidu.bdgame.sdk.pay.Callback<Object>() {
            @Override public void onResult(int resultCode, String resultDesc, Object result) {
              account.viewController.loadStatusHide();
              account.onOneKeyRegisterDone(resultCode == 0);
              if (resultCode != 0) {
                ToastUtil.showToast(account.viewController.getContext(), ResourceUtil.getStringId(
                    account.viewController.getContext(), "bdp_error_fail_login"));
              }
            }
          });
          return;
        // The first -100 after start sends the SMS once more with the same token unless the send
        // already failed; later -100 results only poll again.
        case -100:
          if (!smsSent && !cancelled) {
            PassportManager.sendSms(account.viewController.getActivity(), account.registerToken);
            smsSent = true;
          }
          break;

        case 1: // sms format
          resultDesc = ResourceUtil.getStringId(account.viewController.getContext(), "bdp_error_format_sms");
          ToastUtil.showToast(account.viewController.getContext(), resultDesc);
          account.onOneKeyRegisterDone(false);
          return;

        // Code 2 only keeps polling.
        case 2:
          break;

        case 5: // exist phone no
          resultDesc = ResourceUtil.getStringId(account.viewController.getContext(),
              "bdp_error_exist_phone_no");
          ToastUtil.showToast(account.viewController.getContext(), resultDesc);
          account.onOneKeyRegisterDone(false);
          return;

        case 16: // frequent sms request
          resultDesc = ResourceUtil.getStringId(account.viewController.getContext(),
              "bdp_error_frequently_sms_request");
          ToastUtil.showToast(account.viewController.getContext(), resultDesc);
          account.onOneKeyRegisterDone(false);
          return;

        case 190016: // frequent login request
          resultDesc = ResourceUtil.getStringId(account.viewController.getContext(),
              "bdp_error_frequently_login_request");
          ToastUtil.showToast(account.viewController.getContext(), resultDesc);
          account.onOneKeyRegisterDone(false);
          return;

        default: // other failures
          resultDesc = ResourceUtil.getStringId(account.viewController.getContext(), "bdp_error_unkown");
          ToastUtil.showToast(account.viewController.getContext(), resultDesc);
          account.onOneKeyRegisterDone(false);
          return;
      }
      // poll again until the sms sending is cancelled
      if (!cancelled) {
        // Polls again after one second while not cancelled; the 30-second check in handleMessage
        // ends the loop otherwise.
        sendEmptyMessageDelayed(0, RESEND_DELAY);
      } else {
        // A cancelled send ends the flow at the next register result with an SMS failure toast.
        ToastUtil.showToast(account.viewController.getContext(), ResourceUtil.getStringId(
            account.viewController.getContext(), "bdp_error_fail_send_sms"));
        account.onOneKeyRegisterDone(false);
      }
    }
  }

  // listener for other account logins
  public interface OtherLoginListener {
    /**
     * Called when the 91 login button is clicked
     */
    void onOtherLogin91();

    /**
     * Called when the dk login button is clicked
     */
    void onOtherLoginDk();

  }
}
