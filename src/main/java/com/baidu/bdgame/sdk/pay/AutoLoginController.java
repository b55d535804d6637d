/*
 * Drives the automatic-login screen. It shows a saved passport, an account supplied by a caller,
 * or an SSO query, and starts the matching request. showAutoLogin, startSsoLogin and
 * updateAccountView each store a cancelable handle in shared fields. cancelPendingRequests clears
 * those fields when the user taps switch or the controller is destroyed. A zero result code
 * finishes the activity through setFinishActivityCallbackResult. Other codes open a login
 * controller chosen by the manifest platform type. The exception is code 36100 from loadConfig
 * with a LoginSession, which starts a OneKeyUpgradeFlow instead.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

import org.json.JSONObject;

public class AutoLoginController extends ViewController
{

    private ImageView logoView;

    private LinearLayout accountLayout;

    private TextView loginTypeText;

    private TextView accountNameText;

    private TextView loadingText;

    private Button switchButton;

    /**
     * Holds only the most recent request handle. It is set by showAutoLogin, by the login step of
     * startSsoLogin, or by updateAccountView.
     */
    private Cancelable cancelRequest;

    /**
     * Pending SSO query from startSsoLogin. It is kept so cancelPendingRequests can stop it
     * together with cancelRequest.
     */
    private SsoQueryChain ssoLoginTask;

    /**
     * Set only by showAutoLogin when the saved token type is 0. When it is set, the switch button
     * puts index 0 into the bundle for platform types 1 and 2.
     */
    private boolean needsBundleIndex = false;

    public AutoLoginController(ViewControllerManager viewControllerManager)
    {
        super(viewControllerManager);
    }

    @Override
    protected View onCreateView(Activity activity)
    {
        // Layouts, views, strings and drawables are all looked up by name through ResourceUtil, so
        // each name here must match an existing resource.
        int layoutId = ResourceUtil.getLayoutId(activity, "bdp_view_controller_account_login_auto");
        LayoutInflater inflater = LayoutInflater.from(activity);
        View content = inflater.inflate(layoutId, null);
        logoView = (ImageView) content.findViewById(ResourceUtil.getViewId(activity, "img_logo"));
        accountLayout = (LinearLayout) content.findViewById(ResourceUtil.getViewId(activity, "lin_account"));
        loginTypeText = (TextView) content.findViewById(ResourceUtil.getViewId(activity, "txt_login_type"));
        accountNameText = (TextView) content.findViewById(ResourceUtil.getViewId(activity, "txt_account"));
        loadingText = (TextView) content.findViewById(ResourceUtil.getViewId(activity, "txt_now_logining"));
        switchButton = (Button) content.findViewById(ResourceUtil.getViewId(activity, "btn_switch_account"));
        return content;
    }

    @Override
    protected void onInitView(Activity activity, View rootView)
    {
        switchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Cancels first, so a login or config reply that arrives after the tap cannot
                // finish the activity or replace the screen being opened.
                cancelPendingRequests();
                // Passes the bundle this controller was opened with on to the next controller. A
                // new bundle is made only when there is none.
                Bundle bundle = getBundle();
                if(bundle == null)
                {
                    bundle = new Bundle();
                }
                ViewController loginController;
                // Uses the same mapping as switchToLoginController: type 0 and unknown types open
                // AccountLoginController2, type 1 opens PhoneBindController and type 2 opens
                // AccountLoginController. Unlike that method, this path forwards the bundle.
                switch(PlatformSdk.getManifestPlatformType(getContext()))
                {
                    case 0:
                        loginController =
                                new AccountLoginController2(getViewControllerManager());
                        break;
                    case 1:
                        if(needsBundleIndex)
                        {
                            bundle.putInt("bundle_key_index", 0);
                        }
                        loginController = new PhoneBindController(getViewControllerManager());
                        break;
                    case 2:
                        if(needsBundleIndex)
                        {
                            bundle.putInt("bundle_key_index", 0);
                        }
                        loginController = new AccountLoginController(getViewControllerManager());
                        break;
                    default:
                        loginController =
                                new AccountLoginController2(getViewControllerManager());
                        break;
                }
                RetryScheduler.submit(getActivity(), Tag.create(2));
                showNextWithoutStackFromController(loginController, bundle);
            }
        });

    }

    /**
     * Hides the logo, the account row and the switch button, leaving only the loading text.
     * showLoginViews makes the three visible again.
     */
    public void showLoading()
    {
        logoView.setVisibility(View.INVISIBLE);
        accountLayout.setVisibility(View.INVISIBLE);
        switchButton.setVisibility(View.INVISIBLE);
        loadingText.setText(ResourceUtil.getStringId(getContext(), "bdp_account_autologin_now_loading"));
    }

    private void showLoginViews()
    {
        logoView.setVisibility(View.VISIBLE);
        accountLayout.setVisibility(View.VISIBLE);
        switchButton.setVisibility(View.VISIBLE);
        loadingText.setText(ResourceUtil.getStringId(getContext(), "bdp_account_autologin_now_logining"));
    }

    /**
     * Empty or null account text leaves the account row as it was. Type 2 and type 1 set their own
     * logo and label, and any other type keeps the current ones. The given cancelable replaces
     * cancelRequest, so a switch tap or destroy will cancel it.
     */
    public void updateAccountView(int type, String accountText, Cancelable cancelable)
    {
        if(!TextUtils.isEmpty(accountText))
        {
            accountLayout.setVisibility(View.VISIBLE);
            accountNameText.setText(accountText);
        }
        if(2 == type)
        {
            logoView.setVisibility(View.VISIBLE);
            logoView.setImageResource(ResourceUtil.getDrawableId(getContext(),
                    "bdp_account_logo_by_selector"));
            loginTypeText.setText(ResourceUtil.getStringId(getContext(),
                    "bdp_account_autologin_type_91"));
        }else if(1 == type)
        {
            logoView.setVisibility(View.VISIBLE);
            logoView.setImageResource(ResourceUtil.getDrawableId(getContext(),
                    "bdp_account_logo_dk_selector"));
            loginTypeText.setText(ResourceUtil.getStringId(getContext(),
                    "bdp_account_autologin_type_dk"));
        }

        switchButton.setVisibility(View.VISIBLE);
        loadingText.setText(ResourceUtil.getStringId(getContext(), "bdp_account_autologin_now_logining"));
        this.cancelRequest = cancelable;
    }

    /**
     * Reuses the login-type label as the SSO title. The account name is set to GONE so the row
     * shows the title alone.
     */
    private void showSsoLoginView() {
        int textId = ResourceUtil.getStringId(getContext(), "bdp_sso_login_title");
        int drawableId = ResourceUtil.getDrawableId(getContext(),
                "bdp_account_logo_baidu_selector");
        logoView.setVisibility(View.VISIBLE);
        logoView.setImageResource(drawableId);
        accountLayout.setVisibility(View.VISIBLE);
        loginTypeText.setVisibility(View.VISIBLE);
        loginTypeText.setText(textId);
        accountNameText.setVisibility(View.GONE);
        switchButton.setVisibility(View.VISIBLE);
        loadingText.setText(ResourceUtil.getStringId(getContext(), "bdp_sso_login_loading"));
    }

    /**
     * Shows the SSO view before starting the query. On success it logs in with the returned JSON
     * and stores that request's handle in cancelRequest. On failure it opens the login controller
     * without a toast.
     */
    public void startSsoLogin() {
        showSsoLoginView();
        ssoLoginTask = SsoQueryChain.create(getContext());
        ssoLoginTask.setCallback(new SsoCallback() {
            @Override
            public void onSuccess(JSONObject accountData) {
                loadingText.setText(ResourceUtil.getStringId(getContext(), "bdp_account_autologin_now_logining"));
                GameSdkHelper.onSessionEvent(getContext(), 1);
                cancelRequest = PlatformSdk.loginWithJson(getContext(), accountData, new Callback<Object>() {
                    @Override
                    public void onResult(int code, String desc, Object data) {
                        // Zero finishes the activity. Any other code opens the login controller
                        // and toasts the server description, or the default failure string when
                        // the description is empty.
                        if(code == 0)
                        {
                            setFinishActivityCallbackResult(code, desc, null);
                        }else
                        {
                            //login fail
                            switchToLoginController();
                            if (!TextUtils.isEmpty(desc)) {
                                ToastUtil.showToast(getContext(), desc);
                            } else {
                                ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(), "bdp_sso_login_fail"));
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                switchToLoginController();
            }
        });
        ssoLoginTask.start();
    }

    /**
     * The masked name, or the guest string, fills the account text. The token type then picks the
     * label, the logo and the session event: type 0 sends 1, type 2 sends 2 and type 1 sends 3.
     * Any other type leaves both ids at 0 and sends no event.
     */
    public void showAutoLogin(Passport passport)
    {
        showLoginViews();
        if(passport.isGuest())
        {
            accountNameText.setText(ResourceUtil.getStringId(getContext(), "bdp_account_autologin_guest"));
        } else
        {
            accountNameText.setText(passport.getMaskedName());
        }
        int autoLoginType = passport.getToken().getType();
        int loginTextId = 0;
        int logoResId = 0;
        // Reset on each call, so a type-0 passport shown earlier does not carry the bundle index
        // into a later passport of another type.
        needsBundleIndex = false;
        switch(autoLoginType)
        {
            case 0:
                loginTextId = ResourceUtil.getStringId(getContext(),
                        "bdp_account_autologin_type_baidu");
                logoResId = ResourceUtil.getDrawableId(getContext(),
                        "bdp_account_logo_baidu_selector");
                needsBundleIndex = true;
                GameSdkHelper.onSessionEvent(getContext(), 1);
                break;
            case 1:
                loginTextId = ResourceUtil.getStringId(getContext(),
                        "bdp_account_autologin_type_dk");
                logoResId = ResourceUtil.getDrawableId(getContext(),
                        "bdp_account_logo_dk_selector");
                GameSdkHelper.onSessionEvent(getContext(), 3);
                break;
            case 2:
                loginTextId = ResourceUtil.getStringId(getContext(),
                        "bdp_account_autologin_type_91");
                logoResId = ResourceUtil.getDrawableId(getContext(),
                        "bdp_account_logo_by_selector");
                GameSdkHelper.onSessionEvent(getContext(), 2);
                break;
        }
        // A zero id means no case matched. Skipping keeps whatever label and logo were already
        // shown.
        if(loginTextId != 0)
        {
            loginTypeText.setText(loginTextId);
        }

        if(logoResId != 0)
        {
            logoView.setImageResource(logoResId);
        }
        cancelRequest = PlatformSdk.loadConfig(getContext(), null, passport.getToken(), new Callback<Object>() {
            @Override
            public void onResult(int code, String desc, Object data)
            {
                if(code == 0)
                {
                    setFinishActivityCallbackResult(code, desc, null);
                } else if(code == 36100 &&
                        data instanceof LoginSession)
                {
                    OneKeyUpgradeFlow upgradeFlow =
                            new OneKeyUpgradeFlow(getViewControllerManager(), (LoginSession) data);
                    upgradeFlow.showFirstTip();
                }else
                {
                    //login fail
                    switchToLoginController();
                    if (!TextUtils.isEmpty(desc)) {
                        ToastUtil.showToast(getContext(), desc);
                    }else
                    {
                        ToastUtil.showToast(getContext(),
                                ResourceUtil.getStringId(getContext(),
                                "bdp_account_autologin_fail"));
                    }
                }
            }
        });
    }

    /**
     * Unlike the switch button, this passes a null bundle and never adds bundle_key_index.
     */
    private void switchToLoginController()
    {
        RetryScheduler.submit(getActivity(), Tag.create(2));
        ViewController loginController;
        switch(PlatformSdk.getManifestPlatformType(getContext()))
        {
            case 0:
                loginController =
                        new AccountLoginController2(getViewControllerManager());
                break;
            case 1:
                loginController = new PhoneBindController(getViewControllerManager());
                break;
            case 2:
                loginController = new AccountLoginController(getViewControllerManager());
                break;
            default:
                loginController =
                        new AccountLoginController2(getViewControllerManager());
                break;
        }
        showNextWithoutStackFromController(loginController, null);
    }

    @Override
    protected void onDestory()
    {
        super.onDestory();
        // Runs after the base teardown so no pending SSO query or request is left running for a
        // destroyed controller.
        cancelPendingRequests();
    }

    /**
     * Each field is nulled after cancel, so a switch tap followed by destroy cancels each request
     * only once.
     */
    private void cancelPendingRequests()
    {
        if(ssoLoginTask != null)
        {
            ssoLoginTask.cancel();
            ssoLoginTask = null;
        }
        if(cancelRequest != null)
        {
            cancelRequest.cancel();
            cancelRequest = null;
        }
    }
}
