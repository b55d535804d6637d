/*
 * Drives the account-center screen: after inflation it loads the current platform user and fetches
 * level, points, notification and prize data from the account endpoint, which it shows alongside
 * the bean balance and the phone-binding state. Layout panels sit on a stack of views, where
 * onClick pushes panels (such as real-name verification) or opens other pages, and goBack pops
 * back down, finishing the activity at the bottom. A bound remote user service from the helper
 * package carries the daily-draw and point-mall requests, and those paths first check the user
 * type and the helper version. Real-name submissions go to a separate endpoint and their result is
 * cached in preferences per user id. onDestroy stops the verify-code countdown, unbinds the
 * service and restores the floating windows unless a user switch is under way.
 */
package com.bridetra.platform.view.user;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bdgame.sdk.pay.Callback;
import com.baidu.bdgame.sdk.pay.PayUtils;
import com.baidu.bdgame.sdk.pay.PlatformSdk2;
import com.baidu.platformsdk.BDPlatformUser;
import com.bridetra.userservice.aidl.IDKUserService;
import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.DkSdkManager;
import com.bridetra.platform.constant.ViewEvent;
import com.bridetra.platform.constant.ViewType;
import com.baidu.bdgame.sdk.pay.LoadingDialog;
import com.bridetra.platform.net.HttpRequester;
import com.bridetra.platform.net.NetworkListener;
import com.bridetra.platform.net.NetworkUtils;
import com.bridetra.platform.request.RequestBuilder;
import com.bridetra.platform.response.AccountInfoResponse;
import com.bridetra.platform.response.BaseResponse;
import com.bridetra.platform.statistics.StatisticsManager;
import com.bridetra.platform.ui.dialog.DialogManager;
import com.bridetra.platform.ui.manager.FloatWindowManager;
import com.bridetra.platform.util.ActionThrottle;
import com.bridetra.platform.util.ApkDownloader;
import com.bridetra.platform.util.ClickGuard;
import com.bridetra.platform.util.DebugConfig;
import com.bridetra.platform.util.Logger;
import com.bridetra.platform.util.PreferenceUtils;
import com.bridetra.platform.util.ResourceUtils;
import com.bridetra.platform.util.SdkUtils;
import com.bridetra.platform.util.ToastUtils;
import com.bridetra.platform.view.BaseView2;
import com.bridetra.platform.view.common.SuspensionWindow;

import java.util.Stack;

public class AccountManagerView extends BaseView2 {
	/**
	 * Shared across instances: written from the account response and passed as the title argument
	 * of the helper install dialog.
	 */
	public static String notifyTitle = "";
	private TextView nameView;
	private TextView levelTitleView;
	private TextView pointManagerView;
	private TextView levelManagerView;
	/** 余额文本框 */
	private TextView kubiBalanceView;
    private TableRow modifyPwdRow;
    private TableRow bindAccountRow;
    private TableRow changeAccountRow;
    private TableRow notifyRow;
    private LinearLayout bindPhoneLayout;
    private LinearLayout modifyPwdLayout;
    private LinearLayout checkPhoneLayout;
    private LinearLayout modifyBindPhoneLayout;
    private LinearLayout identifyLayout;
    private LinearLayout oldPhone91VerifyLayout;
    private LinearLayout oldPhoneBridetraVerifyLayout;

	private TextView bindNoticeView;

	/**
	 * Not read by any code in this class.
	 */
	private boolean phoneVerifyFlag = true;

	private ImageView prizeIcon;
	private TextView prizeLabel;
	private Animation rotateAnimation;
	private double kubiBalance;

	private EditText modifyPrePwdInput;

    private EditText prePwdInput;
    private EditText newPwdInput;
    private EditText checkPwdInput;
	private EditText newPhoneInput;
	private EditText newVerifyCodeInput;
	private EditText phoneInput, verifyPhoneInput;
	private EditText identifyNameInput;
	private EditText identifyNumberInput;
	private EditText preVerifyCodeInput;
	private String prePwdText, newPwdText, checkPwdText;

	private TextView titleView;
	private TextView bindStatusView;
    private TextView bindActionView;
    private CircleImage avatarView;
	private ImageView closeButton;
	private Button commitPwdButton;
	private Button verifyButton;
	private Button modifyPhone91VerifyButton;
	private Button commitButton;
	private Button bindVerifyButton;
	private Button newPhoneVerifyButton;
	private Button newPhoneNextButton;
	private Button nextStepButton;

	private Button identifyConfirmButton;

	/**
	 * Read by CountdownRunnable on each tick; when false, the next tick restores the verify-code
	 * button instead of counting down.
	 */
	private boolean countdownActive = true;
	private boolean smsEnabled = true;
	private LoadingDialog loadingDialog;

	private Handler handler = new Handler();

	private TextView modifyPrePhoneView;
	/**
	 * Tells onDestroy not to bring the floating windows back, so that a switch or exit started
	 * here does not reopen them.
	 */
	public boolean changingUser = false;
	private String userId;
	private String displayName;
	private String levelTitle;
	/**
	 * Holds the code from getUserType: 1, 2 and 3 select the title prefix, the request data, and
	 * which verify button the countdown drives.
	 */
	private int accountType;
	/**
	 * Guards password submission: cleared on every validation failure and set once all checks
	 * pass, so a second tap shows the "already modifying" toast.
	 */
	private boolean submitting;
	private boolean identified;
	private String identifyName;
	private String identifyNumber;
	public ScrollView userInfoScroll;
	public UserServiceConnection serviceConnection;
	private Runnable countdownTask;
	/**
	 * Shared across instances: the helper package version from the account response, compared
	 * against the installed helper before any remote request is sent.
	 */
	public static String helperVersion = "";
	private LinearLayout headLayout;

	/**
	 * Panels shown in this view, oldest at the bottom; showHomePage pushes the home panel first,
	 * and goBack uses the stack size to decide whether to pop or finish.
	 */
	Stack<View> viewStack;
	LinearLayout accountInfoLayout;
	LinearLayout numberBoxLayout;
	LinearLayout toolsDetailLayout;

	LinearLayout introduceLayout;
	LinearLayout numberBoxInnerLayout;
	RelativeLayout upgradeLayout;
	public View.OnClickListener dialClickListener;
	public ScrollView scrollView;
	TextView titleText;
	public LinearLayout customBottomLayout;
    private View progressView;
    private View accountShadowView;
    private LinearLayout netErrorLayout;

	/**
	 * Request code passed to the remote service together with prizeRequest: 1 for the daily draw
	 * and 16 for the point mall.
	 */
	private int prizeType;
	private String prizeRequest;
    /**
     * "1" means a prize is available and "2" means none; the initial "2" applies until the account
     * response arrives.
     */
    private String prizeStatus = "2";
    /**
     * "2" means the draw has not been used today and "1" means it has; the value is only refreshed
     * from the response when prizeStatus is "1".
     */
    private String prizeDrawn = "2";
    private String prizeId;
    private String prizeAmount;
	private String sessionToken = "";
	private String pendingMessage = "";
    private String pendingTitle = "";
    private String pendingTag = "";
    private String pendingUrl = "";
	private String pendingName = "";
	private String pendingCode = "";
	private String pendingExtra = "";
	private String pendingNumber = "";
	/**
	 * Starts empty and is only filled by initServicePhone when a current user exists; the dial
	 * listener uses whatever value it holds at click time.
	 */
	private String servicePhone = "";
	private String numberBoxId;
	private String sessionKey;
	private String notifyFlag, notifyText, notifyUrl;
	private LinearLayout toastLayout;
	private TextView toastText;
	/**
	 * Set asynchronously once the helper service connects and cleared on disconnect, so callers
	 * must allow for null.
	 */
	private IDKUserService remoteService;

    private TextView customerServiceView;
    private TextView identifyNotifyView;

	/**
	 * Opens the platform's bean detail screen through the SDK context, not this view's context.
	 */
	private View.OnClickListener balanceClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			PlatformSdk2.getInstance().openBeanDetail(DkSdkManager.getInstance().getContext());
		}
	};

	public AccountManagerView(Context ctx) {
		super(ctx);
	}

	/**
	 * Hides both floating windows while this screen is visible (onDestroy shows them again) and
	 * refreshes the phone-binding labels, since binding may have changed on another screen.
	 */
	@Override
	public void onResume() {

		super.onResume();
		
		DebugConfig.showConfigDialog(this.context);
		FloatWindowManager.getInstance().setVisible(false);
		SuspensionWindow.getInstance(context).hideWindow();
		if (PlatformSdk2.getInstance().isAccountSecured(DkSdkManager.getInstance().getContext())) {
            // Secured accounts show no status text and an HTML-formatted action label; other
            // accounts show the "not bound" status and a plain bind label.
            bindStatusView.setText(null);
            String strBindPhone = context.getString(ResourceUtils.getStringId(context, "dk_btn_string_modify_phone"));
            bindActionView.setText(Html.fromHtml(strBindPhone));
        } else {
            bindStatusView.setText(ResourceUtils.getStringId(context, "dk_tv_string_account_no_bind"));
            bindActionView.setText(ResourceUtils.getStringId(context, "dk_btn_string_bind_phone"));
        }
	}

	/**
	 * Starts the service bind before building the UI, so the connection can arrive while views are
	 * being set up.
	 */
	@Override
    public void inflateView(Object param) {
		this.bindUserService();
		this.loadingDialog = new LoadingDialog(this.context);
        // Portrait and landscape use separate layout resources; everything initViews later looks
        // up must exist under the same ids in both.
        if(!DkSdkManager.getInstance().isLandscape()){
            this.rootView = (ViewGroup) View.inflate(this.context,
                    ResourceUtils.getLayoutId(this.context,
                            "dk_account_manager"), null);
        }else{
            this.rootView = (ViewGroup) View.inflate(this.context,
                    ResourceUtils.getLayoutId(this.context,
                            "dk_account_manager_landscape"), null);
        }
		// Runs after rootView is assigned, because all of its lookups go through the inflated
		// layout.
		this.initViews();
	}

	/**
	 * Binds to the helper app's user service using the helper package and an action string.
	 * BIND_AUTO_CREATE starts the service if it is not running, and the result arrives later in
	 * UserServiceConnection.
	 */
	private void bindUserService() {
		Intent i = new Intent();
		String pkg = "com.bridetra.game.helper";
		String cls = "com.bridetra.game.helper.ex.uservice.IDKUserService";
		i.setPackage(pkg);
		i.setAction(cls);
		// A new connection object replaces the field each time, and onDestroy unbinds whichever
		// one is stored there.
		this.serviceConnection = new UserServiceConnection();
		this.context.bindService(i, this.serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Fills userId, sessionToken, accountType and the service phone from the current platform
	 * user; with no user all of them keep their defaults (accountType 0, servicePhone empty).
	 */
	private void loadUser() {
		BDPlatformUser user = PlatformSdk2.getInstance().getCurrentUser(DkSdkManager.getInstance().getContext());
        if (user != null) {
			userId = user.getUid();
			sessionToken = RequestBuilder.getInstance().getToken();
			accountType = getUserType();
			initServicePhone();
		}
	}

	/**
	 * Maps the current user to the account type used across this view: -1 for no user or an
	 * unknown type, 0 for the guest case, 1 Bridetra, 2 for the 91 type, 3 Baidu. Only 1, 2 and 3
	 * pick a title in initViews and build request data in loadKubiRemain.
	 */
	public int getUserType() {
        // Looks the user up again rather than using loadUser's result, so the value reflects the
        // user at call time.
        BDPlatformUser user = PlatformSdk2.getInstance().getCurrentUser(DkSdkManager.getInstance().getContext());
		if (user == null) {
			return -1;
		} else {
            BDPlatformUser.UserType type = user.getUserType();
			if (type == null) {
				return -1;
            } else if (type == BDPlatformUser.UserType.Baidu) {
                // A Baidu user counts as 3 unless both the guest flag (PayUtils.isAutoLogin) holds and the user is a
                // guest. Only then does the method return 0.
                if (!PayUtils.isAutoLogin(DkSdkManager.getInstance().getContext()) || !user.isGuest()) {
					return 3;
				} else {
					return 0;
				}
            } else if (type == BDPlatformUser.UserType._91) {
                // 91账号
                return 2;
            } else if (type == BDPlatformUser.UserType.Bridetra) {
                // 多酷账号
                return 1;
            }
		}

		// Reached when the type is non-null but is not Baidu, _91 or Bridetra, so such users also
		// map to 0.
		return 0;
	}

	/**
	 * Prefers the number saved in preferences under "servicephonenum" and falls back to the
	 * bundled string resource. Only an exact empty string triggers the fallback; a null result is
	 * kept as it is.
	 */
	private void initServicePhone() {
        setServicePhone(PreferenceUtils.getInstance(this.context).getString("servicephonenum"));
        if ("".equals(getServicePhone())) {
            setServicePhone(this.context.getString(ResourceUtils.getStringId(this.context, "dk_customer_service_number")));
		}
	}

    private void initViews() {
        // Must run first: loadKubiRemain below builds its request from accountType and the token
        // that loadUser sets.
        this.loadUser();
        headLayout=(LinearLayout)this.findView(ResourceUtils.getViewId(this.context, "dk_head"));
        titleText = (TextView) headLayout.findViewById(ResourceUtils.getViewId(this.context, "dk_tv_title"));
        titleText.setText(this.getString("dk_account_manager_title_text"));

        closeButton = (ImageView) headLayout.findViewById(ResourceUtils.getViewId(context, "dk_payment_iv_close"));
        closeButton.setOnClickListener(this);
        accountShadowView = this.findView(ResourceUtils.getViewId(context, "dk_account_user_shodow"));
        progressView = this.findView(ResourceUtils.getViewId(context, "dk_layout_progress_account"));
        this.scrollView = (ScrollView) this.findView(ResourceUtils.getViewId(context, "dk_scrollview"));
        this.netErrorLayout = (LinearLayout) this.findView(ResourceUtils.getViewId(context, "dk_layout_net_error_account"));
        Button netRetryBn = (Button) this.findView(ResourceUtils.getViewId(context, "dk_btn_history_retry_account"));
        // Retry on the network-error panel repeats the whole account request, including its
        // progress state.
        netRetryBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadKubiRemain();
            }
        });
        // Starts the account request before most views are looked up; its callbacks touch level,
        // point, toast and prize views, which are assigned later in this method.
        loadKubiRemain();

        // 余额
        kubiBalanceView = (TextView) findView(ResourceUtils.getViewId(context, "dk_account_kubi_balance"));

        // The balance is queried separately from the account request and fills the balance text
        // only when the result code is 0; other codes leave the text unchanged.
        PlatformSdk2.getInstance().queryBeanBalance(DkSdkManager.getInstance().getContext(), new Callback<Double>() {
            @Override
            public void onResult(int i, String s, Double o) {
                // A null balance with code 0 throws when it is unboxed in the assignment below.
                onBalanceResult(i, s, o);
            }
            public void onBalanceResult(int resultCode, String resultDesc, Double balance) {
                if (resultCode == 0) {
                    kubiBalance = balance;
                    String kubiBalanceStr;
                    // Whole balances drop the fractional part: 12.0 becomes "12" and 12.5 stays
                    // "12.5", followed by a space and the currency word.
                    if (kubiBalance - (int)kubiBalance ==0){
                        kubiBalanceStr = new StringBuilder().append((int) kubiBalance).toString();
                    } else {
                        kubiBalanceStr = new StringBuilder().append(kubiBalance).toString();
                    }
                    kubiBalanceView.setText(new StringBuilder().append(kubiBalanceStr).append(" ")
                            .append(AccountManagerView.this.getString("dk_dou")).toString());
                }
            }
        });
        kubiBalanceView.setOnClickListener(balanceClickListener);

		ImageView back = (ImageView) headLayout.findViewById(ResourceUtils.getViewId(context, "dk_iv_payment_back"));
		View backLayout = headLayout.findViewById(ResourceUtils.getViewId(context, "dk_layout_payment_back"));
		titleView = (TextView) this.findView(ResourceUtils.getViewId(this.context, "dk_tv_account_title"));

        // Other account types leave the layout's own title text in place.
        if (accountType == 1) {
            titleView.setText("多酷" + this.getString("dk_account_with_colon"));
        } else if(accountType == 2){
            titleView.setText("91" + this.getString("dk_account_with_colon"));
        } else if (accountType == 3) {
            titleView.setText("百度" + this.getString("dk_account_with_colon"));
        }

        closeButton.setVisibility(View.VISIBLE);

		verifyButton = (Button) this.findView(this.getViewId("dk_bind_phone_get_verify_code_account_manager_modify_phone"));
		modifyPhone91VerifyButton = (Button) this.findView(this.getViewId("dk_bind_phone_91_get_verify_code_account_manager_modify_phone"));
		this.verifyButton.setOnClickListener(this);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideKeyboard();
				goBack();
			}
		});
		
		backLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                hideKeyboard();
                goBack();
			}
		});
		

		// Created here and filled by showHomePage at the end of this method, so goBack must not
		// run before initViews finishes.
		viewStack = new Stack<View>();

		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		dialClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:" + getServicePhone());
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                context.startActivity(intent);
			}
		};

		// Both orientations look up and wire the customer-service number the same way.
		if(!DkSdkManager.getInstance().isLandscape()){
            customBottomLayout = (LinearLayout) this.findView(ResourceUtils.getViewId(context, "dk_custom_bottom"));
            this.customerServiceView= (TextView) customBottomLayout.findViewById(ResourceUtils.getViewId(context, "dk_customer_service"));
            customerServiceView.setText(this.getServicePhone());
            customerServiceView.setOnClickListener(dialClickListener);
        }else{
            customBottomLayout = (LinearLayout) this.findView(ResourceUtils.getViewId(context, "dk_custom_bottom"));
            this.customerServiceView = (TextView) customBottomLayout.findViewById(ResourceUtils.getViewId(context, "dk_customer_service"));
            customerServiceView.setText(this.getServicePhone());
            customerServiceView.setOnClickListener(dialClickListener);
        }

        // 余额
        kubiBalanceView = (TextView) this.findView(ResourceUtils.getViewId(context, "dk_account_kubi_balance"));

        // 绑定手机/修改绑定手机
        bindActionView = (TextView) this.findView(ResourceUtils.getViewId(context, "dk_tv_bind_account"));

        // 抽奖
        ((LinearLayout) this.findView(ResourceUtils.getViewId(context,
                "bd_ll_prize"))).setOnClickListener(
                this);
        // 积分商城
        ((TableRow) this.findView(ResourceUtils.getViewId(context,
                "dk_tr_pointmall"))).setOnClickListener(this);
        // 充值记录
        ((TableRow) this.findView(ResourceUtils.getViewId(context,
                "dk_user_recharge"))).setOnClickListener(this);
        // 查询积分
        ((TableRow) this.findView(ResourceUtils.getViewId(context,
                "dk_tr_point"))).setOnClickListener(this);
        // 我的号匣
        ((TableRow) this.findView(ResourceUtils.getViewId(context,
                "dk_user_numberbox"))).setOnClickListener(this);
        // 我的道具
        ((TableRow) this.findView(ResourceUtils.getViewId(context,
                "dk_tr_mytools"))).setOnClickListener(this);
        ((Button) this.findView(ResourceUtils.getViewId(context,
                "dk_completeuserinfo"))).setOnClickListener(this);
        ((Button) this.findView(ResourceUtils.getViewId(context,
                "dk_vip_introduce"))).setOnClickListener(this);

        // 个人信息相关
        avatarView = (CircleImage) this.findView(ResourceUtils.getViewId(context,
                "dk_account_pic"));

        levelTitleView = (TextView) this.findView(ResourceUtils.getViewId(context,
                "dk_tv_level_title"));

        levelManagerView = (TextView) this.findView(ResourceUtils.getViewId(context,
                "dk_level_level_manager"));

		// The notification banner stays hidden until the account response carries notify flag "1".
		toastLayout = (LinearLayout) findView(ResourceUtils.getViewId(context, "dk_account_toast"));
		toastText = (TextView) findView(ResourceUtils.getViewId(context, "dk_account_toast_text"));
		toastText.requestFocus();
		
		// Tapping the notification text hands ET_GOExtendview to the session activity, tagged with
		// this view's type and hash code.
		toastText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                DkSdkManager.getInstance()
                        .getSessionManager()
                        .getActivity()
                        .routeEvent(getViewType(), ViewEvent.ET_GOExtendview, null,
                                getViewHashCode());
			}
		});

        pointManagerView = (TextView) this.findView(ResourceUtils.getViewId(context,
                "dk_point_point_manager"));

        prizeLabel = (TextView) this.findView(ResourceUtils.getViewId(context,
                "bd_tv_prize"));
        prizeIcon = (ImageView) this.findView(ResourceUtils.getViewId(context,
                "bd_iv_prize"));

        // A linear interpolator gives the prize icon a constant rotation speed instead of easing
        // at each end.
        rotateAnimation = AnimationUtils.loadAnimation(context,
                ResourceUtils.getAnimId(context, "dk_iamgeview_rotate"));
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);

        this.modifyPwdRow = (TableRow) this.findView(this
                .getViewId("dk_tr_modify_pass"));
        this.modifyPwdRow.setOnClickListener(this);

        this.bindAccountRow = (TableRow) this.findView(this
                .getViewId("dk_tr_bind_account"));
        this.bindAccountRow.setOnClickListener(this);

        this.changeAccountRow = (TableRow) this.findView(this
                .getViewId("dk_tr_change_account"));
        this.changeAccountRow.setOnClickListener(this);

        // These two verify layouts are looked up but not used anywhere else in this class.
        this.oldPhone91VerifyLayout = (LinearLayout) this.findView(this.getViewId("dk_get_old_91_verify"));
        this.oldPhoneBridetraVerifyLayout = (LinearLayout) this.findView(this.getViewId("dk_get_old_bridetra_verify"));

        this.notifyRow = (TableRow) this.findView(this
                .getViewId("dk_user_notify"));
        this.notifyRow.setOnClickListener(this);

        accountInfoLayout = (LinearLayout) this.findView(getViewId("dk_account_info_account_manager"));
        bindPhoneLayout = (LinearLayout) this.findView(getViewId("dk_bind_phone_account_manager"));
        checkPhoneLayout = (LinearLayout) this.findView(getViewId("dk_check_pre_phone"));
        modifyPwdLayout = (LinearLayout) this.findView(getViewId("dk_modify_pwd_account_manager"));
        modifyBindPhoneLayout = (LinearLayout) this.findView(getViewId("dk_modify_bind_phone_account_manager"));
        // Each panel's tag is the title text that showHomePage, the identity branch and goBack
        // copy into the header.
        accountInfoLayout.setTag(new String("个人中心"));
        bindPhoneLayout.setTag(new String("绑定手机"));
        checkPhoneLayout.setTag(new String("核实绑定手机"));
        modifyBindPhoneLayout.setTag(new String("修改绑定手机"));
        modifyPwdLayout.setTag(new String("修改密码"));

        identifyLayout = (LinearLayout) this.findView(getViewId("dk_user_identify"));
        identifyLayout.setTag(new String("实名认证"));

        identifyNotifyView = (TextView) this.findView(getViewId("dk_identify_notify"));
        identifyNameInput = (EditText) this.findView(getViewId("dk_identify_name"));
        identifyNameInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
        identifyNameInput
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            identifyNameInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
                        }
                    }
                });

        identifyNumberInput = (EditText) this.findView(getViewId("dk_identify_number"));

        identifyNumberInput
                .setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
        identifyNumberInput
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            identifyNumberInput
                                    .setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
                        }
                    }
                });
        identifyConfirmButton = (Button) this.findView(getViewId("dk_identify_confirm"));
        identifyConfirmButton.setOnClickListener(this);

        bindNoticeView = (TextView) this.findView(getViewId("dk_bind_phone_notice"));
        numberBoxLayout = (LinearLayout) this.findView(getViewId("dk_layout_recharge_history_all"));
        // The tools/number-box panel takes its header title from a string resource rather than a
        // fixed literal.
        numberBoxLayout.setTag(new String(getString("dk_tv_string_tools")));
        introduceLayout = (LinearLayout) this.findView(getViewId("bd_ll_introduceview"));
        toolsDetailLayout = (LinearLayout) this.findView(getViewId("dk_ll_toolsdetail"));
        numberBoxInnerLayout = (LinearLayout) numberBoxLayout.findViewById(getViewId("dk_ll_numberbox"));
        upgradeLayout = (RelativeLayout) this.findView(getViewId("bd_ll_upgradeview"));
        upgradeLayout.setTag("账号升级");
		
		userInfoScroll = (ScrollView) this.findView(getViewId("rl_userinfo_land"));
        nameView = (TextView) this.findView(getViewId("dk_account_account_manager"));
        avatarView = (CircleImage) this.findView(getViewId("dk_account_pic"));
        levelTitleView = (TextView) this.findView(getViewId("dk_tv_level_title"));
        pointManagerView = (TextView) this.findView(getViewId("dk_point_point_manager"));
        bindStatusView = (TextView) this.findView(getViewId("dk_tv_tip_bind_account"));
        phoneInput = (EditText) this.findView(getViewId("dk_phone_edit_account_manager"));
        verifyPhoneInput = (EditText) this.findView(getViewId("dk_verify_bind_phone_edit_account_manager"));

        phoneInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
        // Unlike the other inputs, the phone fields reset their background on every focus change,
        // including loss of focus.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                phoneInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
            }
        });

        verifyPhoneInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
        verifyPhoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                verifyPhoneInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
            }
        });

        bindVerifyButton = (Button) this.findView(getViewId("dk_bind_phone_get_verify_code_account_manager"));
        bindVerifyButton.setOnClickListener(this);

        commitButton = (Button) this.findView(getViewId("dk_btn_commit_account_manager"));
        commitButton.setOnClickListener(this);

        prePwdInput = (EditText) this.findView(getViewId("dk_account_manager_pre_pwd"));
        newPwdInput = (EditText) this.findView(getViewId("dk_account_manager_new_pwd"));
        checkPwdInput = (EditText) this
                .findView(getViewId("dk_account_manager_check_new_pwd"));

        prePwdInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
        prePwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    prePwdInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
                }
            }
        });

        newPwdInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
        newPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    newPwdInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
                }
            }
        });

        checkPwdInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
        checkPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    checkPwdInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
                }
            }
        });
        commitPwdButton = (Button) this.findView(ResourceUtils.getViewId(context, "dk_btn_commit_modify_pwd"));
        commitPwdButton.setOnClickListener(this);

        modifyPrePhoneView = (TextView) this.findView(ResourceUtils.getViewId(context, "dk_modify_phone_pre_phone"));
        // Same view id as prePwdInput, so both fields refer to the single pre-password input.
        modifyPrePwdInput = (EditText) this.findView(ResourceUtils.getViewId(context, "dk_account_manager_pre_pwd"));
        modifyPrePwdInput
                .setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
        modifyPrePwdInput
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            modifyPrePwdInput
                                    .setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
                        }
                    }
                });

        // First assignment shares verifyButton's id; the field is reassigned below to the second
        // new-phone button, but both buttons keep this view as their click listener.
        newPhoneVerifyButton = (Button) this.findView(ResourceUtils.getViewId(
                context, "dk_bind_phone_get_verify_code_account_manager_modify_phone"));
        this.modifyPhone91VerifyButton.setOnClickListener(this);
        newPhoneVerifyButton.setOnClickListener(this);
        this.nextStepButton = (Button) this.findView(ResourceUtils.getViewId(context,
                "dk_btn_next_step_account_manager_modify_phone"));
        this.nextStepButton.setOnClickListener(this);

        this.preVerifyCodeInput = (EditText) this.findView(ResourceUtils.getViewId(
                context, "dk_pre_verifycode_account_manager"));
        this.preVerifyCodeInput
                .setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
        this.preVerifyCodeInput
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            preVerifyCodeInput
                                    .setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
                        }
                    }
                });

        this.newPhoneInput = (EditText) this.findView(ResourceUtils.getViewId(context,
                "dk_phone_edit_account_manager_mofidy_phone_1"));
        newPhoneInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
        newPhoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    newPhoneInput.setBackgroundResource(ResourceUtils
                            .getDrawableId(context, "dk_edittext_selector"));
                }
            }
        });

        this.newPhoneVerifyButton = (Button) this.findView(ResourceUtils.getViewId(
                context, "dk_bind_phone_get_verify_code_account_manager_modify_phone_1"));
        this.newPhoneVerifyButton.setOnClickListener(this);
        this.newPhoneNextButton = (Button) this.findView(ResourceUtils.getViewId(
                context, "dk_btn_next_step_account_manager_modify_phone_1"));
        this.newPhoneNextButton.setOnClickListener(this);

        this.newVerifyCodeInput = (EditText) this.findView(ResourceUtils.getViewId(
                context, "dk_new_verifycode_account_manager"));
        this.newVerifyCodeInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
        this.newVerifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    newVerifyCodeInput
                            .setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
                }
            }
        });
        // Runs last, because it needs the panels, viewStack, titleText and the binding and name
        // views assigned above.
        showHomePage();
    }

    /**
     * Shows only the progress view while the account info request runs; showContent or the error
     * path switches the views back.
     */
    private void loadKubiRemain() {
        accountShadowView.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        String checkUrl = "https://sdk-api.example/unionsdk/checkKubiRemain";
        // Stays null for account types outside 1 to 3, and the request is sent with that null
        // body.
        String postData = null;
        if (accountType == 1) {
            postData = RequestBuilder.getInstance().buildAccountRequest(1, getToken(), sessionKey);
        } else if (accountType == 2) {
            postData = RequestBuilder.getInstance().buildAccountRequest(2, getToken(), sessionKey);
        } else if (accountType == 3) {
            postData = RequestBuilder.getInstance().buildAccountRequest(3, getToken(), sessionKey);
        }
        // 103 is the request id passed to HttpRequester; the listener's success body is treated as
        // an AccountInfoResponse.
        HttpRequester.getInstance().sendRequest(checkUrl, 103, postData,new NetworkListener() {

			@Override
			public void onError(int rseCode, int baseCode, int responseCode, String responseMsg) {
				// 1004 opens the session-expired dialog and leaves the progress view showing;
				// every other error shows the retry panel.
				if (responseCode == 1004) {
					DialogManager.getInstance().setActivity(DkSdkManager.getInstance().getSessionManager().getActivity());
					DialogManager.getInstance().showSessionExpiredDialog();
				} else {
	                // showContent makes scrollView visible, so hiding it again afterwards is what
	                // leaves only the error panel on screen.
	                showContent();
					netErrorLayout.setVisibility(View.VISIBLE);
	                scrollView.setVisibility(View.GONE);
	                userInfoScroll.setVisibility(View.GONE);
				}
			}

			@Override
			public void onStateChanged(RequestProgress requestProgress, int progress) {
				
			}

			@Override
			public void onTransfer(long current, long total, int requestId) {

			}

			@Override
			public void onSuccess(int rseCode, BaseResponse baseObj, int object) {
				netErrorLayout.setVisibility(View.GONE);
				userInfoScroll.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				AccountInfoResponse response = (AccountInfoResponse) baseObj;
                levelTitleView.setText(response.getLevelName());
                levelManagerView.setText(response.getLevel());
                pointManagerView.setText(response.getPoints());

                // These fields feed later clicks: the notify title and helper version go to the
                // install dialog and version check, and the number-box id goes to the number-box
                // page.
                notifyTitle = response.getNotifyTitle();
                numberBoxId = response.getNumberBoxId();
                helperVersion = response.getHelperVersion();

                notifyFlag = response.getNotifyFlag();
                notifyText = response.getNotifyText();
                notifyUrl = response.getNotifyUrl();
                // Only flag "1" shows the banner; its target URL is saved under "notificationurl"
                // so that other code can read it from preferences.
                if ("1".equals(notifyFlag)) {
                    toastLayout.setVisibility(View.VISIBLE);
                    toastText.setText(notifyText);
                    PreferenceUtils.getInstance(context).putString("notificationurl",notifyUrl);
                }

                prizeStatus = response.getPrizeStatus();
                levelTitle = response.getLevel();
                prizeId = response.getPrizeId();
                prizeAmount = response.getPrizeAmount();

                // The icon spins only when a prize exists and today's draw is unused (status "1",
                // drawn "2"); any other combination leaves it still.
                if (prizeStatus.equals("1")) {
                    prizeDrawn = response.getPrizeDrawn();
                    if (prizeDrawn.equals("2")) {
                        // 今日未抽奖时转动图标
                        if (rotateAnimation != null) {
                            prizeIcon.startAnimation(rotateAnimation);
                        }
                    }
                }
                showContent();
			}
		});
    }

    /**
     * Ends the loading state: the shadow and content become visible and the progress view is
     * hidden.
     */
    private void showContent() {
        accountShadowView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }
	
	/**
	 * Resets to the home panel and pushes it as the bottom of viewStack, hiding every sub-panel
	 * this view manages.
	 */
	private void showHomePage() {
		accountInfoLayout.setVisibility(View.VISIBLE);
		titleText.setText((String) accountInfoLayout.getTag());
		viewStack.push(accountInfoLayout);
        bindPhoneLayout.setVisibility(View.GONE);
        checkPhoneLayout.setVisibility(View.GONE);
        modifyBindPhoneLayout.setVisibility(View.GONE);
        modifyPwdLayout.setVisibility(View.GONE);
        identifyLayout.setVisibility(View.GONE);
        numberBoxLayout.setVisibility(View.GONE);

        // Same binding-label logic as onResume, so the first display and later resumes agree.
        if (PlatformSdk2.getInstance().isAccountSecured(DkSdkManager.getInstance().getContext())) {
            bindStatusView.setText(null);
            String strBindPhone = context.getString(ResourceUtils.getStringId(context, "dk_btn_string_modify_phone"));
            bindActionView.setText(Html.fromHtml(strBindPhone));
        } else {
            bindStatusView.setText(ResourceUtils.getStringId(context, "dk_tv_string_account_no_bind"));
            bindActionView.setText(ResourceUtils.getStringId(context, "dk_btn_string_bind_phone"));
        }

        // The display name is only updated when both the SDK context and a current user exist;
        // otherwise the layout text stays.
        if (DkSdkManager.getInstance().getContext() != null) {
            BDPlatformUser user = PlatformSdk2.getInstance().getCurrentUser(DkSdkManager.getInstance().getContext());
            if (user != null) {
                displayName = user.getDisplayName();
                nameView.setText(displayName);
            }
		}
	}

	/**
	 * Works on the stack size before popping. A size of 3 hides the activity's tool-detail list, a
	 * size of 2 also tears down the number-box and point sub-views and brings back the user info
	 * scroll, and a size of 1 finishes the activity.
	 */
	public void goBack() {
		Log.e("mViewStack", viewStack.size() + "");
		 // Looked up through the activity instead of rootView, so the id must exist in the
		 // activity's current content.
		 if(viewStack.size()==3){
			((Activity) context).findViewById(ResourceUtils.getViewId(context, "lv_tooldetail"))
			.setVisibility(View.GONE);
		 }
		 // A size of 2 means the pop below returns to the home panel, so the nested lists are
		 // hidden first.
		 if (viewStack.size() ==2) {

	        	numberBoxLayout.findViewById(ResourceUtils.getViewId(context, "dk_ll_point")).findViewById(ResourceUtils.getViewId(context, "dk_point_message_list")).setVisibility(View.GONE);
	    		numberBoxLayout.findViewById(ResourceUtils.getViewId(context, "dk_ll_point")).setVisibility(View.GONE);
				numberBoxLayout.findViewById(ResourceUtils.getViewId(context, "dk_ll_numberbox")).findViewById(ResourceUtils.getViewId(context, "dk_list_mynumberbox")).setVisibility(View.GONE);
			    numberBoxLayout.findViewById(ResourceUtils.getViewId(context, "dk_ll_numberbox")).setVisibility(View.GONE);
			 
			    toolsDetailLayout.setVisibility(View.GONE);
			    numberBoxLayout.setVisibility(View.GONE);
			    numberBoxInnerLayout.setVisibility(View.GONE);
		 }
		 if (viewStack.size() ==2) {
	    	userInfoScroll.setVisibility(View.VISIBLE);
	    	toolsDetailLayout.setVisibility(View.GONE);
		    numberBoxLayout.setVisibility(View.GONE);
		    numberBoxInnerLayout.setVisibility(View.GONE);
		 }
		// The home panel alone is the bottom of the stack, so going back from it closes the
		// hosting activity.
		if (viewStack.size() == 1) {
		 DkSdkManager.getInstance().getSessionManager().getActivity().finish();
		} else if (viewStack.size() > 1) {
			// For example, with [home, identity] the identity panel is popped and hidden, home is
			// shown and the header reads its tag.
			View popView = viewStack.pop();
			popView.setVisibility(View.GONE);
			View currentView = viewStack.peek();
			titleText.setText("" + currentView.getTag());
			currentView.setVisibility(View.VISIBLE);

			// Hides everything below the new top, so only the current panel stays visible even if
			// earlier steps showed lower ones.
			for (int i = 0; i < viewStack.size() - 1; i++) {
				viewStack.get(i).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onEvent(ViewEvent ve, Object param) {
    }

	@Override
	protected void initViewType() {
		this.viewType = ViewType.VT_DeskToolsAccountView;
	}

	/**
	 * The first group of branches returns after handling; the later chain of else-ifs covers the
	 * remaining ids, and ids that match nothing do nothing.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		
		// 绑定手机号
        if (viewId == this.getViewId("dk_tr_bind_account")) {
            // Each tracked entry sets an entry code before sending its statistics event, so the
            // event is attributed to that entry.
            StatisticsManager.getInstance().setEntryCode("15");
            StatisticsManager.getInstance().onEvent(context, "cp_account_bind_phonenumber");
            // The binding row hands off to the platform SDK's own phone screens; which one opens
            // depends on isAccountSecured.
            if (PlatformSdk2.getInstance().isAccountSecured(DkSdkManager.getInstance().getContext())) {
                PlatformSdk2.getInstance().bindPhone(DkSdkManager.getInstance().getContext());
            } else {
                PlatformSdk2.getInstance().changePhone(DkSdkManager.getInstance().getContext());
            }
            return;
        }

        if (viewId == this.getViewId("dk_tr_modify_pass")) {
            StatisticsManager.getInstance().setEntryCode("14");
            StatisticsManager.getInstance().onEvent(context, "cp_account_modify_password");

            // 修改密码
            PlatformSdk2.getInstance().modifyPassword(DkSdkManager.getInstance().getContext());
            return;
        }

		if (viewId == this.getViewId("dk_payment_iv_close")) {
        // 关闭界面
			DkSdkManager.getInstance().getSessionManager().getActivity().finish();
			return;
		}
		
		// Sets changingUser before the close click, so the onDestroy that follows the activity
		// finishing skips restoring the floating windows.
		if (viewId == this.getViewId("dk_tr_change_account")) {

			StatisticsManager.getInstance().setEntryCode("16");
			StatisticsManager.getInstance().onEvent(context, "cp_account_change_accountid");
			try{
			changingUser = true;
			closeButton.performClick();
			}catch(Exception e){
			e.printStackTrace();	
			}
			// Result code 2005 is sent to the suspend-window change-user callback after the close,
			// even if the close click threw.
			DKProCallbackListener.onSuspendWindowChangeUser(RequestBuilder.getInstance().buildCallbackResult(2005, null, null, null));
			return;
	    }
        // Checks run in a fixed order (empty fields, then the pre and new password rules, then the
        // equality checks), and each failure marks one field red and clears submitting.
        if (viewId == this.getViewId("dk_btn_commit_modify_pwd")) {
        // 提交修改密码
        	if (ActionThrottle.getInstance().isRapidRepeat()) {
    		return;
    		}
            // Re-reads the view by id on each submit; the id is the same as prePwdInput's.
            modifyPrePwdInput = (EditText) this.findView(ResourceUtils.getViewId(context, "dk_account_manager_pre_pwd"));

            prePwdText = modifyPrePwdInput.getText().toString();
            newPwdText = newPwdInput.getText().toString();
            checkPwdText = checkPwdInput.getText().toString();
        // 密码相关校验
        if (prePwdText == null || prePwdText.length() == 0) {
            ToastUtils.showLongToast(
                    context, context.getResources().getString(
                            ResourceUtils.getStringId(context, "dk_pre_pwd_null")));
            focusPrePwdError();
            submitting = false;
            return;
        }
        if (newPwdText == null || newPwdText.length() == 0) {
            ToastUtils.showLongToast(
                    context,context.getResources().getString(
                            ResourceUtils.getStringId(context, "dk_new_pwd_null")));
            focusNewPwdError();
            submitting = false;
            return;
        }
        if (checkPwdText == null || checkPwdText.length() == 0) {
            ToastUtils.showLongToast(
                    context,context.getResources().getString(
                            ResourceUtils.getStringId(context, "dk_check_pwd_null")));
            focusCheckPwdError();
            submitting = false;
            return;
        }

        // Valid passwords reset the field's background to the normal selector so that an earlier
        // error mark disappears.
        if (!isValidPassword(prePwdText)) {
            ToastUtils.showLongToast(
                    context,context.getResources().getString(
                            ResourceUtils.getStringId(context, "dk_pre_pwd_error")));
            focusPrePwdError();
            submitting = false;
            return;
        } else {
            prePwdInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
        }
        if (!isValidPassword(newPwdText)) {
            ToastUtils.showLongToast(
                    context,context.getResources().getString(
                            ResourceUtils.getStringId(context, "dk_new_pwd_rule_error")));
            focusNewPwdError();
            submitting = false;
            return;
        } else {
            newPwdInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
        }
        // A new password equal to the old one clears both new-password fields so the user retypes
        // them from scratch.
        if (newPwdText.equals(prePwdText)) {
            ToastUtils.showLongToast(context,
                    "新密码与原密码一致，请重新输入!");
            newPwdInput.setText("");
            checkPwdInput.setText("");
            focusNewPwdError();
            submitting = false;
            return;
        } else if (!newPwdText.equals(checkPwdText)) {
            ToastUtils.showLongToast(
                    context,context.getResources().getString(
                            ResourceUtils.getStringId(context, "dk_new_pwd_check_error")));
            focusCheckPwdError();
            submitting = false;
            return;
        } else {
            checkPwdInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
        }

        // Reached only after every check passes; an earlier successful pass that left submitting
        // true shows the "already modifying" toast instead.
        if (submitting) {
            ToastUtils.showLongToast(context, context.getString(ResourceUtils.getStringId(context, "dk_str_tip_modify_pass")));
			return;
        }
        submitting = true;

        } else if (viewId == this.getViewId("dk_bind_phone_get_verify_code_account_manager_modify_phone")) {
        // 获取原手机验证码
            if (accountType == 1) {
                // Account type 1 disables the main verify button and type 2 the 91 button; other
                // types disable nothing, but the countdown is still posted.
                this.verifyButton.setEnabled(false);
                this.verifyButton.setBackgroundResource(ResourceUtils
                        .getDrawableId(context, "dk_btn_small_01_dis"));
            } else if (accountType == 2) {
                this.modifyPhone91VerifyButton.setEnabled(false);
                this.modifyPhone91VerifyButton.setBackgroundResource(ResourceUtils
                        .getDrawableId(context, "dk_btn_small_01_dis"));
            }

            // A fresh 60-second countdown is posted at once; countdownActive must be true or the
            // first tick restores the button instead.
            countdownActive = true;
            countdownTask = new CountdownRunnable(60);
            handler.post(countdownTask);
        }
        
        // The five customer-service number views dial whatever text they show at click time.
        if (viewId == this.getViewId("tv_kf_call_01_account_manager") || 
        		viewId == ResourceUtils.getViewId(context, "tv_kf_call_02_account_manager") || 
        		viewId == ResourceUtils.getViewId(context, "tv_kf_call_03_account_manager") || 
        		viewId == ResourceUtils.getViewId(context, "tv_kf_call_04_account_manager") ||
        		viewId ==ResourceUtils.getViewId(context, "tv_kf_call_05_account_manager") ) {
          Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ((TextView)v).getText()));
          context.startActivity(intent);
        } 
        // 充值记录
        else if (viewId == this.getViewId("dk_user_recharge")) {
        	// Recharge history opens the platform SDK's order detail screen.
        	StatisticsManager.getInstance().setEntryCode("13");
            StatisticsManager.getInstance().onEvent(context, "cp_account_recharge_history");
            
            PlatformSdk2.getInstance().openOrderDetail(DkSdkManager.getInstance().getContext());
        } 
        // 抽奖
        else if (viewId == this.getViewId("bd_ll_prize")) {
        	StatisticsManager.getInstance().setEntryCode("12");
            StatisticsManager.getInstance().onEvent(context, "cp_draw_statistic");
            
        	// Checked after the statistics event, so rapid repeat taps are still counted but not
        	// acted on.
        	if (ClickGuard.isRapidCall())
                   return;
            BDPlatformUser user = PlatformSdk2.getInstance().getCurrentUser(DkSdkManager.getInstance().getContext());
            if(user!=null) {
                // A non-Baidu user who is not a guest is logged out; a Baidu user with an empty or
                // missing BDUSS is sent to the exit notice; the rest (Baidu with BDUSS, or a
                // guest) continue.
                if (user != null &&
                        user.getUserType() != BDPlatformUser.UserType.Baidu && !user.isGuest()) { // 非百度账号
                    SdkUtils.logout();
                } else if (user != null && user.getUserType() == BDPlatformUser.UserType.Baidu && (user.getBaiduBDUSS() == null || user.getBaiduBDUSS().equals(""))) {
                    changingUser = true;
                    SdkUtils.exitOnSafeNotice(context);
                } else {
                    // If the helper package is older than helperVersion, a running download only
                    // shows a toast, and otherwise the install dialog opens; nothing reaches the
                    // remote service.
                    if (!ApkDownloader.isPackageUpToDate(context, "com.bridetra.game.helper", helperVersion)) {
                        if (ApkDownloader.getHelperDownloadThread().isAlive()) {
                            ToastUtils.showShortToast(context, getString("dk_toast_down_text"));
                        } else {
                            DialogManager.getInstance().setActivity(DkSdkManager.getInstance().getSessionManager().getActivity());
                            DialogManager.getInstance().showInstallDialog(getString("dk_dialog_install_content_msg"), notifyTitle, helperVersion);
                        }
                    } else {
                        // Status "1" with drawn "2" sends a draw request, drawn "1" shows the
                        // "already drawn today" toast, and status "2" shows the message dialog.
                        if (prizeStatus.equals("1")) {
                            if (prizeDrawn.equals("2")) {
                                prizeType = 1;
                                // Integer.valueOf needs prizeAmount to be a decimal integer
                                // string; the parsed amount goes into the draw parameters with
                                // type 1.
                                prizeRequest = RequestBuilder.getInstance()
                                        .buildDrawParams(1, prizeId, "","每日抽奖",
                                                Integer.valueOf(prizeAmount)
                                                        .intValue());
                                // Needs the helper service to be connected; when remoteService is
                                // still null, the request is silently dropped.
                                sendRemoteRequest();
                            } else if (prizeDrawn.equals("1")) {
                                Toast.makeText(context, "您今天已经抽过奖了！",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else if (prizeStatus.equals("2")) {
                            DialogManager.getInstance().setActivity(DkSdkManager.getInstance().getSessionManager().getActivity());
                            DialogManager.getInstance().showMessageDialog(getString("dk_tv_string_prized_content"), this);
                        }
                    }
                }
                // Returns only when a current user exists; with no user, control continues past
                // the rest of the chain without action.
                return;
            }
           
        } 
        // 积分商城
        else if (viewId == this.getViewId("dk_tr_pointmall")) {
        	StatisticsManager.getInstance().setEntryCode("17");
            StatisticsManager.getInstance().onEvent(context, "cp_integral_shop_statistic");
            
        	if (ClickGuard.isRapidCall())
                return;
        	// The point mall goes through the same user, BDUSS and helper-version gates as the
        	// daily draw, but also returns early when the SDK context is missing.
        	if (DkSdkManager.getInstance().getContext() == null) {
        		return;
			}
            BDPlatformUser user = PlatformSdk2.getInstance().getCurrentUser(DkSdkManager.getInstance().getContext());
            if(user!=null) {
                if (user != null &&
                        user.getUserType() != BDPlatformUser.UserType.Baidu && !user.isGuest()) { // 非百度账号
                    SdkUtils.logout();
                } else if (user.getUserType() == BDPlatformUser.UserType.Baidu && (user.getBaiduBDUSS() == null || user.getBaiduBDUSS().equals(""))) {
                    changingUser = true;
                    SdkUtils.exitOnSafeNotice(context);
                } else {
                    if (!ApkDownloader.isPackageUpToDate(context, "com.bridetra.game.helper", helperVersion)) {
                        if (ApkDownloader.getHelperDownloadThread().isAlive()) {
                            ToastUtils.showShortToast(context, getString("dk_toast_down_text"));
                        } else {
                            DialogManager.getInstance().setActivity(DkSdkManager.getInstance().getSessionManager().getActivity());
                            DialogManager.getInstance().showInstallDialog(getString("dk_dialog_install_content_msg"), notifyTitle, helperVersion);
                        }
                    } else {
                        // Type 16 tells the remote service to open the point mall, using a request
                        // built without user-specific arguments.
                        prizeType = 16;
                        prizeRequest = RequestBuilder.getInstance().buildPointMallRequest();
                        sendRemoteRequest();
                     }
                 }
            }
		} 
        // 我的积分
        else if (viewId == this.getViewId("dk_tr_point")) {
            // The sub-pages are constructed with this view as their owner; the user info scroll is
            // hidden first and goBack shows it again.
            this.userInfoScroll.setVisibility(View.GONE);
            new PointHistoryPage(this,
                    this.context);
        } 
        // 我的号匣
        else if (viewId == this.getViewId("dk_user_numberbox")) {
        	StatisticsManager.getInstance().setEntryCode("18");
            StatisticsManager.getInstance().onEvent(context, "cp_number_storage_statistic");
            this.userInfoScroll.setVisibility(View.GONE);
        	
        	// Receives remoteService as it is at click time, which is null if the helper service
        	// has not connected yet.
        	new NumberBoxView(this, this.context, remoteService, "", numberBoxId);
             
        } 
        // 我的道具
        else if (viewId == this.getViewId("dk_tr_mytools")) {
            StatisticsManager.getInstance().setEntryCode("19");
            StatisticsManager.getInstance().onEvent(context, "cp_tools_statistic");
        	this.userInfoScroll.setVisibility(View.GONE);
            new MyToolsPage(this,this.context,remoteService,"");
        } 
        else if (viewId == this.getViewId("dk_completeuserinfo")) {
            // 完善资料按钮无操作
        }
        // 会员介绍
        else if (viewId == this.getViewId("dk_vip_introduce")) {
            this.userInfoScroll.setVisibility(View.GONE);
            new IntroducePage(this, this.context, 1);
        }
        // 身份认证
        else if (viewId == this.getViewId("dk_user_notify")) {
            StatisticsManager.getInstance().setEntryCode("14");
            StatisticsManager.getInstance().onEvent(context, "cp_account_modify_password");

            this.bindPhoneLayout.setVisibility(View.GONE);
            this.modifyBindPhoneLayout.setVisibility(View.GONE);
            this.accountInfoLayout.setVisibility(View.GONE);
            this.checkPhoneLayout.setVisibility(View.GONE);
            // Scrolls to the top so the newly shown identity panel is seen from its start.
            scrollView.scrollTo(0, 0);
            this.modifyPwdLayout.setVisibility(View.GONE);
            identifyLayout.setVisibility(View.VISIBLE);
            // Pushed on top of the home panel, so the next goBack pops it and returns home.
            viewStack.push(identifyLayout);
            this.titleText.setText((String) identifyLayout.getTag());
            // Reads the cached verification result for the current userId; the branches below
            // depend on identified.
            loadIdentity();
            if (identified) {
            	if (DkSdkManager.getInstance().isLandscape()) {
					customBottomLayout.setVisibility(View.VISIBLE);
				}
            	identifyNameInput.setBackgroundResource(ResourceUtils.getDrawableId(
                        this.context, "@drawable/dk_editview_normal"));
                // Overwrites the identifyNumber field with its masked form, so only the masked
                // number is displayed and kept from here on.
                identifyNumber=maskIdNumber(identifyNumber);
                identifyNotifyView.setText(context.getResources().getString(
                        ResourceUtils.getStringId(context, "dk_identify_get")));
                identifyNameInput.setText(identifyName);
                identifyNameInput.setEnabled(false);

                identifyNumberInput.setText(identifyNumber);
                identifyNumberInput.setEnabled(false);
                identifyConfirmButton.setVisibility(View.GONE);
            } else {
                identifyNotifyView.setText(context.getResources().getString(
                        ResourceUtils.getStringId(context, "dk_identify_inter")));
                identifyConfirmButton.setVisibility(View.VISIBLE);
                identifyNameInput.setText("");
                identifyNameInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));
                identifyNumberInput.setText("");
                identifyNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_edittext_selector"));

                identifyNameInput.requestFocus();
			}
		} 
        // 实名认证提交
        else if (viewId == this.getViewId("dk_identify_confirm")) {
            // Both inputs are trimmed before validation, and the trimmed values are what get
            // posted and cached.
            identifyName = identifyNameInput.getText().toString().trim();
            identifyNumber = identifyNumberInput.getText().toString().trim();
            String identityReg="^[\u4e00-\u9fa5]{2,5}$";
            // The ID number must be 18 characters, 17 digits followed by a digit, x or X, and must
            // also pass SdkUtils.isValidIdCard; the network check comes last.
            if(identifyName.equals("")||!identifyName.matches(identityReg)){
                ToastUtils.showLongToast(context, "请输入真实姓名");
                identifyNameInput.requestFocus();
                return;
            }else if(identifyNumber.length()!=18||
            		!identifyNumber.matches("[0-9]{17}[0-9xX]")||
            		!SdkUtils.isValidIdCard(identifyNumber)){
                ToastUtils.showLongToast(context, "请输入真实身份证号");
                identifyNumberInput.requestFocus();
                return;
            }else if(NetworkUtils.isNetworkAvailable()==false){
    			ToastUtils.showLongToast(context, getString("dk_phone_send_msg_noNetwork"));
    			return;
    		}
    		
    		String requestUrl = "https://sdk-api.example/unionsdk/realNameAuth";
            String postData = RequestBuilder.getInstance().buildRealNameAuthRequest(identifyName, identifyNumber);
			// 47 is the request id for the real-name call; only a success writes the preference
			// keys that loadIdentity reads back.
			HttpRequester.getInstance().sendRequest(requestUrl, 47, postData,new NetworkListener() {
				@Override
				public void onSuccess(int rseCode, BaseResponse baseObj, int object) {
					 
					ToastUtils.showLongToast(context, getString("dk_identify_sucess"));
					 DkSdkManager.getInstance().getSessionManager().getActivity().updateView(getViewType(), null);
					 DkSdkManager.getInstance().getSessionManager().getActivity().refresh();
					 PreferenceUtils pre = PreferenceUtils.getInstance(context);
					 // Keys combine a fixed prefix with userId, so each user on the device has
					 // separate cached identity data.
					 pre.putBoolean("identification" + userId, true);
					 pre.putString("identifyname" + userId, identifyName);
					 pre.putString("identifynumber" + userId,identifyNumber);
				}

				@Override
				public void onStateChanged(RequestProgress requestProgress, int progress) {}

				@Override
				public void onTransfer(long current, long total, int requestId) {}
				
				@Override
				public void onError(int rseCode, int baseCode, int responseCode, String responseMsg) {
					 // 1000 and 504 show the network toast and clear submitting, 1001 shows the
					 // verification-failed message, 1004 opens the session-expired dialog, and
					 // other codes show nothing.
					 switch(responseCode){
				        case 1000:
				        case 504:
				        	submitting = false;
				    	    ToastUtils.showLongToast(context, "网络异常，请稍候重试！");
				    	    break;
				        case 1001:
				     	    ToastUtils.showLongToast(context, context.getResources().getString(
				                 ResourceUtils.getStringId(context, "dk_identify_fail")));
				     	    break;
				        case 1004:
			            	DialogManager.getInstance().setActivity(DkSdkManager.getInstance().getSessionManager().getActivity());
							DialogManager.getInstance().showSessionExpiredDialog();
			            	break;
				     }
					
				} 
			});
		} 
	}

	/**
	 * Keeps the first three and the last four characters of an 18-character number and stars the
	 * eleven in between; for example "123456789012345678" becomes "123***********5678". Any other
	 * length yields an empty string.
	 */
	public static String maskIdNumber(String idnumber) {
		String maskNumber = new String();
		if(idnumber.length()==18){
			for(int i=0;i<idnumber.length();i++){
				char numberChar=idnumber.charAt(i);
				// With length 18, the upper bound length - 5 is 13, so indices 3 through 13 are
				// masked.
				if(i>=3&&i<=idnumber.length()-5){
					maskNumber+="*";
				}else{
					maskNumber+=numberChar;
				}
			}
			return maskNumber;
		}else{
			return maskNumber;
		}
	}

	/**
	 * Reloads the cached identity state for the current userId; if userId is unset, the keys end
	 * in "null".
	 */
	private void loadIdentity() {
        identified = PreferenceUtils.getInstance(this.context).getBoolean("identification" + userId);
        identifyName = PreferenceUtils.getInstance(this.context).getString("identifyname" + userId);
        identifyNumber = PreferenceUtils.getInstance(this.context).getString("identifynumber"
                + userId);
	}

	/**
	 * Marks the old-password field as wrong and resets the other two, so only one field shows an
	 * error at a time; the other two helpers do the same for their own field.
	 */
	private void focusPrePwdError() {
		prePwdInput.requestFocus();
		prePwdInput.setBackgroundResource(ResourceUtils.getDrawableId(
				this.context, "dk_editview_wrong"));
		newPwdInput.setBackgroundResource(ResourceUtils.getDrawableId(
				this.context, "dk_edittext_selector"));
		checkPwdInput.setBackgroundResource(ResourceUtils.getDrawableId(
				this.context, "dk_edittext_selector"));
	}

	private void focusNewPwdError() {
		newPwdInput.requestFocus();
		newPwdInput.setBackgroundResource(ResourceUtils.getDrawableId(
				this.context, "dk_editview_wrong"));
		prePwdInput.setBackgroundResource(ResourceUtils.getDrawableId(
				this.context, "dk_edittext_selector"));
		checkPwdInput.setBackgroundResource(ResourceUtils.getDrawableId(
				this.context, "dk_edittext_selector"));
	}

	private void focusCheckPwdError() {
		checkPwdInput.requestFocus();
		checkPwdInput.setBackgroundResource(ResourceUtils.getDrawableId(
				this.context, "dk_editview_wrong"));
		prePwdInput.setBackgroundResource(ResourceUtils.getDrawableId(
				this.context, "dk_edittext_selector"));
		newPwdInput.setBackgroundResource(ResourceUtils.getDrawableId(
				this.context, "dk_edittext_selector"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing all callbacks stops a pending countdown tick from touching views after the
		// screen is gone.
		handler.removeCallbacksAndMessages(null);
		if (serviceConnection != null) {
			// Clearing the field after unbinding prevents a second unbind of the same connection.
			context.unbindService(serviceConnection);
			serviceConnection = null;
		}
		//从账号管理切换账号的标识
		if(changingUser == false){
			// Undoes onResume's hiding of the floating windows, unless a user change set
			// changingUser.
			FloatWindowManager.getInstance().setVisible(true);
    	SuspensionWindow.getInstance(context).showWindow();
		}
	}

	public String getServicePhone() {
		return servicePhone;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}

	public String getToken() {
		return this.sessionToken;
	}

	/**
	 * Counts down on the main handler: each tick with seconds left writes "label(n)" on the button
	 * for the current account type and reposts itself after 1000 ms. Starting from 60, the label
	 * shows 60 down to 1, and the tick after that restores the button, about 60 seconds later.
	 */
	class CountdownRunnable implements Runnable {
		private int remainingSeconds = 60;

		public CountdownRunnable(int seconds) {
			remainingSeconds = seconds;
		}

		@Override
		public void run() {
            if (countdownActive) {
                // When accountType is neither 1 nor 2, no branch reposts the task, so the
                // countdown stops after its first tick.
                if (remainingSeconds > 0) {
                    if(accountType == 1) {
                        verifyButton.setText(context.getResources().getString(
                                ResourceUtils.getStringId(context, "dk_get_verify_code_again"))
                                + "(" + remainingSeconds + ")");
                        remainingSeconds--;
                        handler.postDelayed(this, 1000);
                    } else if(accountType == 2) {
                        modifyPhone91VerifyButton.setText(context.getResources().getString(
                                ResourceUtils.getStringId(context, "dk_get_verify_code_again"))
                                + "(" + remainingSeconds + ")");
                        remainingSeconds--;
                        handler.postDelayed(this, 1000);
                    }
                } else {
                    // Countdown finished: the button gets its enabled background and original
                    // label back and becomes clickable again.
                    if(accountType == 1) {
                        verifyButton.setBackgroundResource(ResourceUtils
                                .getDrawableId(context, "dk_btn_small_blue_selector"));
                        verifyButton.setText(ResourceUtils.getStringId(
                                context, "dk_btn_string_get_verify_code"));
                        verifyButton.setEnabled(true);
                    } else if(accountType == 2) {
                        modifyPhone91VerifyButton.setBackgroundResource(ResourceUtils
                                .getDrawableId(context, "dk_btn_small_blue_selector"));
                        modifyPhone91VerifyButton.setText(ResourceUtils.getStringId(
                                context, "dk_verify_to_old_phone"));
                        modifyPhone91VerifyButton.setEnabled(true);
                    }
                }
            } else {
                // A cleared countdownActive restores the button on the next tick without waiting
                // for the count to reach zero.
                if(accountType == 1) {
                    verifyButton.setBackgroundResource(ResourceUtils
                            .getDrawableId(context, "dk_btn_small_blue_selector"));
                    verifyButton.setText(ResourceUtils.getStringId(
                            context, "dk_btn_string_get_verify_code"));
                    verifyButton.setEnabled(true);
                } else if(accountType == 2) {
                    modifyPhone91VerifyButton.setBackgroundResource(ResourceUtils
                            .getDrawableId(context, "dk_btn_small_blue_selector"));
                    modifyPhone91VerifyButton.setText(ResourceUtils.getStringId(
                            context, "dk_verify_to_old_phone"));
                    modifyPhone91VerifyButton.setEnabled(true);
                }
            }
		}
	}

    /**
     * Converts the service binder into the IDKUserService proxy used by sendRemoteRequest and the
     * number-box and tools pages.
     */
    public class UserServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            remoteService = IDKUserService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            remoteService = null;
        }
    }

    /**
     * Sends the prizeType and prizeRequest set by the caller, so both must be set just before the
     * call; a RemoteException is printed and the call is dropped.
     */
    private void sendRemoteRequest() {
        try {
            if (remoteService != null) {
                // The returned code is only logged; nothing in this view acts on it.
                int code = remoteService.invokeWithCode(prizeType,prizeRequest);
                Logger.getLogger(getClass().getName()).d("code:" + code);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds again only while no service is connected, creating a new connection object for the
     * attempt.
     */
    public void ensureService() {
        if (this.remoteService == null) {
            this.bindUserService();
        }
    }

    public IDKUserService getService() {
        return remoteService;
    }

    /**
     * Goes through the close button's click handler, so closing from outside follows the same path
     * as tapping close; it does nothing before initViews has run.
     */
    public void clickClose() {
        if (this.closeButton != null) {
            this.closeButton.performClick();
        }
    }
}
