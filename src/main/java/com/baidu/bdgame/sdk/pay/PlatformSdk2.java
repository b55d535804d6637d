/*
 * Serves as the public entry point of the game platform through one lazily created instance. init
 * writes configuration into shared static state (ApiConstants, SdkCore, GameSdkHelper,
 * SsoServiceClient), and logout clears the account and resets that state. Most screen-opening
 * methods follow one pattern: read the current user from AccountManager and reject missing or
 * ineligible users, store an ActivityLauncher holding the callback and the target screen on
 * AssistActivity, then start AssistActivity in a new task. pay and the query methods report their
 * results through Callback as a status code, a message and optional data.
 */
package com.baidu.bdgame.sdk.pay;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.baidu.platformsdk.AssistActivity;
import com.baidu.platformsdk.BDPlatformSetting;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.BaiduBeanDetailActivity;
import com.baidu.platformsdk.BindPhoneActivity;
import com.baidu.platformsdk.CashierDeskActivity;
import com.baidu.platformsdk.LoginActivity;
import com.baidu.platformsdk.ModifyPasswordActivity;
import com.baidu.platformsdk.OrderDetailActivity;
import com.baidu.platformsdk.OrderStatus;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.VisitorBindActivity;
import com.baidu.platformsdk.WebActivity;
import com.baidu.sapi2.SapiHelper;

/**
 * 联运SDK对外接口管理类
 * 
 */
public final class PlatformSdk2 {

	// the login intent action and its result keys
	public static final String LOGIN_ACTION = "com.baidu.platformsdk.intent.login";
	/**
	 * Keys under which a login result's code and description are stored.
	 */
	public static final String RESULT_CODE_KEY = "result_code";
	public static final String RESULT_DESC_KEY = "result_desc";

    public static final int CODE_MIN_VALUE = Integer.MIN_VALUE;

	/**
	 * normal
	 */
	public static final int CODE_OK = 0;

	/**
	 * the operation is failed
	 */
	public static final int CODE_FAILED = -1;
	/**
	 * the operation is canceled by user
	 */
	public static final int CODE_CANCELED = -2;

	/**
	 * 请求成功
	 */
	public static final int CODE_SUCCESS = 0;
	/**
	 * 网络异常
	 */
	public static final int CODE_NETWORK_ERROR = -1001;
	/**
	 * 超时异常
	 */
	public static final int CODE_TIMEOUT = -1002;
	/**
	 * 服务器返回的异常
	 */
	public static final int CODE_SERVER_ERROR = -1003;

	/**
	 * 无错误
	 */
	public static final int CODE_NO_ERROR = 0;
	/**
	 * pay() reports every rejection it detects as CODE_PAY_NO_USER, and the actual reason is
	 * carried only in the localized message.
	 */
	public static final int CODE_PAY_INVALID_PARAM = -3001;
	public static final int CODE_PAY_NO_USER = -3002;
	public static final int CODE_PAY_TOO_LARGE = -3003;


	// Action of Guest To Full Member
	public static final String GUEST_TO_FULL_MEMBER_ACTION = "com.baidu.platformsdk.intent.guest2fullmember";
	// Action of Convert Guest to Baidu Account
	public static final String CONVERT_TO_BAIDU_ACCOUNT_ACTION = "com.baidu.platformsdk.intent.convert2baiduaccount";


	/**
	 * The bind and unbind codes share values: both "none" codes are 0 and both error codes are
	 * -2001, so a status value alone can't tell bind from unbind.
	 */
	public static final int CODE_BIND_NONE = 0;
	public static final int CODE_BIND_ERROR = -2001;

	public static final int CODE_UNBIND_NONE = 0;
	public static final int CODE_UNBIND_ERROR = -2001;

	/**
	 * A missing permission is only logged; nothing is requested or thrown, and init goes on
	 * regardless.
	 */
	private static void checkPermission(Context context, String permission) {
        final int granted = context.checkCallingOrSelfPermission(permission);
        if (granted != PackageManager.PERMISSION_GRANTED) {
            Log.e("BaiduPlatformSDK", "Permission: " + permission + " DENIED");
        }
    }
	
	/**
	 * Checks twelve manifest permissions one by one and returns nothing, so callers learn about
	 * denials only from the log.
	 */
	private static void checkPermissions(Context context) {
		checkPermission(context, Manifest.permission.SEND_SMS);
		checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE);
		checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
		checkPermission(context, Manifest.permission.READ_PHONE_STATE);
		checkPermission(context, Manifest.permission.WRITE_SETTINGS);
		checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		checkPermission(context, Manifest.permission.INTERNET);
		checkPermission(context, Manifest.permission.GET_TASKS);
		checkPermission(context, Manifest.permission.CHANGE_NETWORK_STATE);
		checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
		checkPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW);
		checkPermission(context, Manifest.permission.CALL_PHONE);
	}
	
	/**
	 * 获取SDK管理实例
	 *
	 * @return 接口实例
	 */
	public static PlatformSdk2 getInstance() {
		// InstanceHolder is initialized on the first call, so the single instance is created then,
		// with the JVM's class-initialization guarantees.
		return InstanceHolder.instance;
	}

	/**
	 * 获取SDK版本号
	 *
	 * @return SDK版本号
	 */
	public String getVersion() {
        // A fixed string, which init also writes to the log.
        return "3.1.2";
    }

	/**
	 * 初始化SDK
	 *
	 * @param context 上下文
	 * @param platformSetting SDK配置对象
	 */
	public void init(Context context, BDPlatformSetting platformSetting) {
        // The permission check comes first, but it only logs and never stops initialization.
        checkPermissions(context);

		// Server addresses from the debug file, if there is one
		DebugConfigLoader.loadDebugConfig(context);
		// Set application env information
        SdkCore.getInstance().init(context, platformSetting.getAppID(), platformSetting.getAppKey(), AccountManager.getInstance());

		//Set Domain and Orientation
		ApiConstants.domain = platformSetting.getDomain();
		// The log reads the domain just assigned; any value other than DOMAIN_DEBUG, including
		// null, logs "online".
		Log.d("BaiduPlatformSDK", "The status is: " + (BDPlatformSetting.Domain.DOMAIN_DEBUG == ApiConstants.domain ? "debug" : "online"));
		ApiConstants.orientation = platformSetting.getOrientation();

		// Init Game SDK
		GameSdkHelper.initialize(context, SdkCore.getInstance().readStoredValue(context), String.valueOf(platformSetting.getAppID()), platformSetting.getAppKey());
		// Init SSO Service Client
		SsoServiceClient.infoParam = String.valueOf(platformSetting.getAppID());
		// logout calls LoginActivity.release and RetryScheduler.shutdown, the counterparts of
		// these two steps; init restarts the scheduler that logout stops.
		LoginActivity.release();
		RetryScheduler.restart(context);

        Log.d("BaiduPlatformSDK", "Version: " + getVersion());
	}

	/**
	 * 判断SDK是否可用
	 *
	 * @param context 上下文
	 * @return 是否可用
	 */
	public boolean isEnabled(Context context) {
        // The context is ignored; the result is the shared static flag.
        return ApiConstants.enabled;
    }

	/**
	 * 自动登录
	 *
	 * @param context 上下文
	 * @param callback 登录状态及用户信息回调
	 */
	public void autoLogin(Context context, Callback<Void> callback) {
		// autoLogin and login differ only in the "bundle_key_autologin" extra. The launcher is
		// stored on AssistActivity before the activity starts, and FLAG_ACTIVITY_NEW_TASK lets the
		// start work from a context that is not an Activity.
		Intent assistIntent = new Intent(context, AssistActivity.class);
		assistIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		assistIntent.putExtra("bundle_key_autologin", true);
		AssistActivity.setPendingLauncher(new ActivityLauncher(callback, LoginActivity.class));
		context.startActivity(assistIntent);
	}

	/**
	 * 登录
	 *
	 * @param context 上下文
	 * @param callback 登录状态及用户信息回调
	 */
	public void login(Context context, Callback<Void> callback) {
		Intent assistIntent = new Intent(context, AssistActivity.class);
		assistIntent.putExtra("bundle_key_autologin", false);
		assistIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AssistActivity.setPendingLauncher(new ActivityLauncher(callback, LoginActivity.class));
		context.startActivity(assistIntent);
	}

	/**
	 * 标识当前帐号是否已登录
	 *
	 * @param context 上下文
	 * @return 当前帐号的登录状态
	 */
	public boolean isLoggedIn(Context context) {
        // Depends only on AccountManager's state; the context is not used.
        return AccountManager.getInstance().isLoggedIn();
    }

	/**
	 * 获取用户id
	 *
	 * @param context 上下文
	 * @return 用户id
	 */
	public String getUserId(Context context) {
        UserAccount account = AccountManager.getInstance().getSession();

        // Returns null when there is no session, and otherwise the account uid.
        return null == account ? null : account.getUid();
    }

	/**
	 * 获取百度账号
	 *
	 * @param context 上下文
	 * @return 百度帐号
	 */
	public String getUserName(Context context) {
        UserAccount account = AccountManager.getInstance().getSession();

        // Despite the method name, the value returned is the account's Baidu uid, or null without
        // a session.
        return null == account ? null : account.getBaiduUid();
    }

	public boolean isSessionValid(Context context) {
        return AccountManager.getInstance().logoutAndClear(context);
    }

	/**
	 * 支付流程
	 *
	 * @param context 上下文
	 * @param payOrderInfo 订单信息
	 * @param callbackExtra 回调附加信息
	 * @param callback 支付结果及CP提交上来的信息
	 * 
	 * @return 是否已发起支付(false时， callback的Status会是一个错误码)
	 */
	public boolean pay(Context context, PayOrderInfo payOrderInfo,
			String callbackExtra, Callback<PayOrderInfo> callback) {

        // A null order throws instead of being reported through the callback.
        if (payOrderInfo == null) {
            throw new RuntimeException("BaiduPlatformSDK: payOrderInfo null");
        }
		// The checks run in a fixed order and the first failure wins. With a null callback a
		// rejection is only visible as the false return.
		if (!payOrderInfo.isCooperatorOrderSerialValid()) {
            if (null != callback) {
                callback.onResult(CODE_PAY_NO_USER, context.getString(ResourceUtil.getStringId(context, "bdp_sdk_pay_error_5")), payOrderInfo);
            }
			return false;
		}
		UserSession session = GameApi.getSession(context);
        if (null == session) {
            if (null != callback) {
                callback.onResult(CODE_PAY_NO_USER, context.getString(ResourceUtil.getStringId(context, "bdp_sdk_pay_error_1")), payOrderInfo);
            }
			return false;
		}
		// Unlike the other rejections, this one passes null as the data instead of the order.
		if (TextUtils.isEmpty(payOrderInfo.getProductName())) {
            if (callback != null) {
                callback.onResult(CODE_PAY_NO_USER, context.getString(ResourceUtil.getStringId(context, "bdp_sdk_pay_error_2")), null);
            }
			return false;
		}
		long totalPriceCent = payOrderInfo.getTotalPriceCent();
		// The limit is in cents: 10,000,000 passes and 10,000,001 is rejected.
		if (totalPriceCent > 10000000L) {
            if (callback != null) {
                callback.onResult(CODE_PAY_NO_USER, context.getString(ResourceUtil.getStringId(context, "bdp_sdk_pay_error_3")), payOrderInfo);
            }
			return false;
		}


        int ratio = payOrderInfo.getRatio();
		// An order is rejected only when both values are non-positive: a price of 0 with a ratio
		// of 10 passes, and so does a price of 100 with a ratio of 0.
		if (totalPriceCent <= 0l && ratio <=0) {
            if (null != callback) {
                callback.onResult(CODE_PAY_NO_USER, context.getString(ResourceUtil.getStringId(context, "bdp_sdk_pay_error_4")), payOrderInfo);
            }
			return false;
		}

		// The cashier screen receives the session, the order and callbackExtra (possibly null)
		// through this intent. A true result means the screen was launched, not that the payment
		// went through.
		Intent assistIntent = new Intent(context, AssistActivity.class);
		assistIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		assistIntent.putExtra("user", session);
		assistIntent.putExtra("order", payOrderInfo);
		assistIntent.putExtra("callback_extra", callbackExtra);
		AssistActivity.setPendingLauncher(new ActivityLauncher(callback, CashierDeskActivity.class));
		context.startActivity(assistIntent);
		return true;
	}

	/**
	 * 查询订单状态
	 *
	 * @param context 上下文
	 * @param cooperatorOrderSerial 订单号
	 * @param callback 查询结果回调
	 * 
	 * @return 是否已发起查询
	 */
	public boolean queryOrderStatus(Context context,
			String cooperatorOrderSerial,
                                    final Callback<OrderStatus> callback) {

        // Logged-out and guest users get false, and the callback is never called.
        BDPlatformUser user = getCurrentUser(context);

        if (null == user || user.isGuest()) {
            return false;
        }

        // Returns GameApi's own result. The adapter passes status and desc through unchanged and
        // converts the data to OrderStatus, giving null when no data arrives.
        return GameApi.queryCooperatorOrderStatus(context, cooperatorOrderSerial, new Callback<OrderInfo>() {
            @Override
            public void onResult(int status, String desc, OrderInfo data) {
                OrderStatus orderStatus = null;

                if (null != data) {
                    orderStatus = data.toOrderStatus();
                }

                if (callback != null) {
                    callback.onResult(status, desc, orderStatus);
                }
            }
        });
	}

	/**
	 * 获取该机器的设备ID
	 *
	 * @param context 上下文
	 * @return 设备ID
	 */
	public String getDeviceId(Context context) {
		// A new DeviceInfo is loaded on each call before the id is read.
		DeviceInfo deviceInfo = new DeviceInfo();
		
		deviceInfo.load(context);
		
		return deviceInfo.getDeviceId(context);
	}

	/**
	 * 获取当前登录的帐号信息
	 *
	 * @param context 上下文
	 * @return 帐号信息
	 */
	public BDPlatformUser getCurrentUser(Context context) {
		UserAccount account = AccountManager.getInstance().getSession();

        // Builds a new BDPlatformUser from the session on each call, using the application
        // context; returns null without a session.
        return null == account ? null : account.toPlatformUser(context.getApplicationContext());
    }

	/**
	 *  处理游客绑定
	 * @param context
	 * @return true  ： 存在游客帐号
	 */
	public boolean bindGuestAccount(Context context, Callback<Void> callback) {
		BDPlatformUser user = getCurrentUser(context);
		// Only guest accounts qualify; for anyone else the method returns false and the callback
		// is not used.
		if (null == user || !user.isGuest()) {
			return false;
		}

		Intent assistIntent = new Intent(context, AssistActivity.class);
		assistIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AssistActivity.setPendingLauncher(new ActivityLauncher(callback, VisitorBindActivity.class));
		context.startActivity(assistIntent);

		return true;
	}

	public boolean bindBaiduAccount(Context context, Callback<Void> callback) {
		BDPlatformUser user = getCurrentUser(context);
		// Only logged-in, non-guest accounts whose type is not Baidu qualify. They get the same
		// VisitorBindActivity flow that bindGuestAccount uses.
		if (user == null ||user.isGuest() || user.getUserType() == BDPlatformUser.UserType.Baidu) {
			return false;
		}

		Intent assistIntent = new Intent(context, AssistActivity.class);
		assistIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AssistActivity.setPendingLauncher(new ActivityLauncher(callback, VisitorBindActivity.class));
		context.startActivity(assistIntent);
		
		return true;
	}

	/**
	 * 打开更改密码界面
	 *
	 * @param context 上下文
	 * @return 结果状态
	 */
	public boolean modifyPassword(Context context) {
		BDPlatformUser user = getCurrentUser(context);
		// Guests and third-party users are rejected before the pay channel account is looked up.
		if (user == null || user.isGuest() || user.isThirdPartyUser()) {
			return false;
		}
		PayChannelInfo info = PlatformSdk.getCurrentAccount(context);
		if (null == info) {
			return false;
		}
		// The account type picks the route: type zero opens a web page and the others open the
		// native ModifyPasswordActivity.
		if (info.isTypeZero()) {
			// Without a BDUSS all WebView cookies are removed, so the page opens with no login
			// cookie; with one, only the BDUSS cookie is set for the page URL.
			// CookieSyncManager.createInstance must be called before its getInstance.
			if (TextUtils.isEmpty(user.getBaiduBDUSS())) {
				CookieSyncManager.createInstance(context);
				android.webkit.CookieManager.getInstance().removeAllCookie();
				CookieSyncManager.getInstance().sync();
			} else {
				CookieSyncManager.createInstance(context);
				android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
				cookieManager.setCookie(ApiConstants.PASSWORD_MODIFY_URL, SapiHelper.getInstance().getBDUSSCookieString(user.getBaiduBDUSS()));
				CookieSyncManager.getInstance().sync();
			}
			// The '&t=' suffix assumes the URL already has a query part; the current time in
			// milliseconds makes each request URL differ.
			WebActivity.start(context ,
					context.getResources().getString(ResourceUtil.getStringId(context, "bdp_account_pwd_modify_title")),
					ApiConstants.PASSWORD_MODIFY_URL + "&t=" + System.currentTimeMillis());
		} else {
			Intent assistIntent = new Intent(context, AssistActivity.class);
			assistIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			assistIntent.putExtra("bundle_key_user", info);
			// No callback is attached, so the caller learns nothing about the outcome.
			AssistActivity.setPendingLauncher(new ActivityLauncher(null, ModifyPasswordActivity.class));
			context.startActivity(assistIntent);
		}

		return true;
	}

	/**
	 * 判断帐号是否安全
	 *
	 * @param context 上下文
	 * @return boolean true 安全  false 不安全
	 */
	public boolean isAccountSecured(Context context) {
		return PlatformSdk.hasActiveSession(context);
	}

	/**
	 * 绑定手机号
	 *
	 * @param context 上下文
	 * @return 结果状态
	 */
	public boolean bindPhone(Context context) {
		// bindPhone and changePhone share bindPhoneFlow and differ only in the isBeanFixed
		// condition: this one needs it true, and changePhone needs it false.
		BDPlatformUser platformUser = getCurrentUser(context);
		if (platformUser == null || platformUser.isGuest()) {
			return false;
		}
		PayChannelInfo payChannelInfo = PlatformSdk.getCurrentUser(context);
		if (null == payChannelInfo || !payChannelInfo.isBeanFixed()) {
			return false;
		}
		return bindPhoneFlow(context, payChannelInfo);
	}

	/**
	 * Called only after the caller has checked that both the current user and payChannelInfo are
	 * non-null.
	 */
	private boolean bindPhoneFlow(Context context, PayChannelInfo payChannelInfo) {
		if (payChannelInfo.isTypeZero()) {
			BDPlatformUser user = getCurrentUser(context);
			// Uses the same cookie handling as modifyPassword, but for the bind-phone URL.
			if (TextUtils.isEmpty(user.getBaiduBDUSS())) {
				CookieSyncManager.createInstance(context);
				android.webkit.CookieManager.getInstance().removeAllCookie();
				CookieSyncManager.getInstance().sync();
			} else {
				CookieSyncManager.createInstance(context);
				android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
				cookieManager.setCookie(ApiConstants.BIND_PHONE_URL, SapiHelper.getInstance().getBDUSSCookieString(user.getBaiduBDUSS()));
				CookieSyncManager.getInstance().sync();
			}
			WebActivity.start(context ,
					context.getResources().getString(ResourceUtil.getStringId(context, "bdp_account_bind_phone_title")),
					ApiConstants.BIND_PHONE_URL + "&t=" + System.currentTimeMillis());
		} else {
			// For accounts not of type zero, the channel info travels to BindPhoneActivity as an
			// extra, with no callback.
			Intent assistIntent = new Intent(context, AssistActivity.class);
			assistIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			assistIntent.putExtra("bundle_key_user", payChannelInfo);
			AssistActivity.setPendingLauncher(new ActivityLauncher(null, BindPhoneActivity.class));
			context.startActivity(assistIntent);
		}
		return true;
	}

	/**
	 * 更换手机号
	 *
	 * @param context 上下文
	 * @return 结果状态
	 */
	public boolean changePhone(Context context) {
		BDPlatformUser platformUser = getCurrentUser(context);
		if (platformUser == null || platformUser.isGuest()) {
			return false;
		}
		PayChannelInfo payChannelInfo = PlatformSdk.getCurrentUser(context);
		// Here the condition is the inverse of the one in bindPhone.
		if (null == payChannelInfo || payChannelInfo.isBeanFixed()) {
			return false;
		}
		return bindPhoneFlow(context, payChannelInfo);
	}


	/**
	 * Query the user's bean balance
	 *
	 * @param callback
	 */
	public boolean queryBeanBalance(Context context, final Callback<Double> callback) {
		BDPlatformUser user = getCurrentUser(context);
		if (user == null || user.isGuest()) {
			return false;
		}
		// Returns GameApi's result. The amount is cast to double before the division, so an amount
		// of 7 with a count of 2 gives 3.5 instead of 3; null data gives a null balance.
		return GameApi.queryCnBalance(context, new Callback<PayState>() {
			@Override
			public void onResult(int status, String desc, PayState data) {
				Double balance = null;
				if (null != data) {
					PayRecord payRecord = data.getPayMethod();
					balance = (double) payRecord.getAmount() / payRecord.getCount();
				}
				if (callback != null) {
					callback.onResult(status, desc, balance);
				}
			}
		});
	}


	/**
	 * 打开百度豆明细界面
	 *
	 * @param context 上下文
	 */
	public boolean openBeanDetail(Context context) {
		BDPlatformUser user = getCurrentUser(context);

		// openBeanDetail and openOrderDetail use the same rule: non-guest users only, with no
		// callback.
		if (null == user || user.isGuest()) {
			return false;
		}

		Intent assistIntent = new Intent(context, AssistActivity.class);
		assistIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AssistActivity.setPendingLauncher(new ActivityLauncher(null, BaiduBeanDetailActivity.class));
		context.startActivity(assistIntent);

		return true;
	}

	/**
	 * 打开订单明细界面
	 *
	 * @param context 上下文
	 */
	public boolean openOrderDetail(Context context) {
		BDPlatformUser user = getCurrentUser(context);
		if (null == user || user.isGuest()) {
			return false;
		}

		Intent assistIntent = new Intent(context, AssistActivity.class);
		assistIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AssistActivity.setPendingLauncher(new ActivityLauncher(null, OrderDetailActivity.class));
		context.startActivity(assistIntent);

		return true;
	}

	/**
	 * 登出当前帐号
	 *
	 * @param context context
	 */
	public void logout(Context context) {
		// Clears the account, releases login, stops the retry scheduler and resets ApiConstants,
		// in that order, undoing the state init set.
		AccountManager.getInstance().clearAll(context);
		LoginActivity.release();
		RetryScheduler.shutdown();
		ApiConstants.reset();
	}

	/**
	 * 清除当前session
	 *
	 * @param context context
	 */
	public void clearSession(Context context) {
		// Unlike logout, this touches only the account session and leaves the scheduler and
		// ApiConstants as they are.
		AccountManager.getInstance().clearSessionIfPresent(context);
	}

	/**
	 * 登录及登出状态变化的监听
	 *
	 * @param listener 回调
	 */
	public void setAccountListener(MessageShower listener) {
		// The listener is held by the shared AccountManager and applies to the whole process.
		AccountManager.getInstance().setListener(listener);
	}

	/**
	 * 刷新用户信息
	 *
	 * @param context
	 * @param callback 回调
	 */
	public void refreshUserInfo(Context context, Callback<Void> callback) {
		PlatformSdk.clearSessionAsync(context, callback);
	}

	/**
	 * 设置session是否长久生存
	 *
	 * @param context context
	 * @param isGuest 标志
	 */
	public void setSessionPersistent(Context context, boolean isGuest) {
		AccountManager.setGuestFlag(context, isGuest);
	}

    /**
     * 设置自定义的url
     *
     */
    public void setCustomUrls(String passportUrl, String webUrl) {
        // Overwrites shared static URLs for the whole process; the values are stored as given,
        // nulls included.
        ApiConstants.passportUrl = passportUrl;
        ApiConstants.webUrl = webUrl;
    }

    /**
     * Holder idiom: the nested class is not initialized until getInstance first reads it.
     */
    static class InstanceHolder {
		static final PlatformSdk2 instance = new PlatformSdk2();

		private InstanceHolder() {}
	}

    /**
     * The private constructor means InstanceHolder is the only place an instance is made.
     */
    private PlatformSdk2() {}
}
