/*
 * Static entry points that turn account, login and payment operations into request objects and run
 * them on one of three paths. Requests paired with a CallbackRequestTask are started through
 * runTask, which returns a running LoginTask as a Cancelable. Token-gated calls read the access
 * token from the AccountManager singleton, enqueue on RequestManager and return whether anything
 * was sent. Local account reads and writes run inside a CallableTask. Callbacks on the queue and
 * CallableTask paths go through CallbackWrapper.wrap, while CallbackRequestTask gets the caller's
 * callback as given.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class PlatformSdk {

	/**
	 * Shares the value 2 with PLATFORM_TYPE_PC, so the two cannot be told apart once stored or
	 * read back.
	 */
	public static final int PLATFORM_TYPE_ALL = 2;
	/**
	 * Meta-data key looked up by readManifestPlatformType.
	 */
	private static final String PLATFORM_TYPE_META_KEY = "BDPlatformType";
	public static final int PLATFORM_TYPE_MOBILE = 0;
	public static final int PLATFORM_TYPE_TABLET = 1;
	public static final int PLATFORM_TYPE_PC = 2;
	/**
	 * Result codes grouped by operation; where a group has both a base and a retry code, the retry
	 * code is the base plus one, e.g. 32100 and 32101, 42100 and 42101.
	 */
	public static final int CODE_LOGIN_BASE = 32100;
	public static final int CODE_LOGIN_RETRY = 32101;
	public static final int CODE_PAY_BASE = 42100;
	public static final int CODE_PAY_RETRY = 42101;
	public static final int CODE_REGISTER_BASE = 33100;
	public static final int CODE_BIND_BASE = 34100;
	public static final int CODE_BIND_RETRY = 34101;
	public static final int CODE_QUERY_BASE = 41100;
	public static final int CODE_QUERY_RETRY = 41101;
	public static final int CODE_LOGOUT_BASE = 35100;
	public static final int CODE_PHONE_VERIFY = 36005;
	public static final int CODE_VERIFY_BASE = 36100;
	/**
	 * Account types are string codes, not ints; "2" has no constant here.
	 */
	public static final String ACCOUNT_TYPE_GUEST = "1";
	public static final String ACCOUNT_TYPE_PHONE = "3";
	public static final String ACCOUNT_TYPE_EMAIL = "4";
	public static final String ACCOUNT_TYPE_USERNAME = "5";
	public static final int CODE_AUTH_EXPIRED = 37103;
	public static final int CODE_AUTH_BASE = 37100;
	public static final int CODE_AUTH_RETRY = 37101;
	public static final int CODE_INIT_RETRY = 20101;
	/**
	 * Same value as PLATFORM_TYPE_TABLET.
	 */
	public static final int PLATFORM_TYPE_DEFAULT = 1;
	/**
	 * Mutable fallback for readManifestPlatformType, used both when the key is absent and when the
	 * manifest value is out of range; changing it affects every later read.
	 */
	public static int defaultPlatformType = PLATFORM_TYPE_MOBILE;
	/**
	 * Public and mutable; starts at PLATFORM_TYPE_ALL (2).
	 */
	public static int platformTypeOverride = PLATFORM_TYPE_ALL;

	/**
	 * Builds a LoginTask around the given task and starts it before returning, so the caller gets
	 * a handle to work already under way.
	 */
	public static <T> Cancelable runTask(Context context, MainThreadDispatcher task) {
		Cancelable cancelable = new LoginTask(context, task);
		((LoginTask)cancelable).start();
		return cancelable;
	}
	
	// Uses the stored type if it is valid, otherwise the manifest value.
	public static int getPlatformType(final Context context) {
		// Only 0, 1 and 2 are kept; any other stored value, e.g. 5, falls through to the manifest
		// read, which applies its own range check.
		int lastPlatformType = PayUtils.getLastLoginType(context);
		if ((lastPlatformType != 0) && (lastPlatformType != 1)
				&& (lastPlatformType != 2)) {
			lastPlatformType = readManifestPlatformType(context);
		}
		return lastPlatformType;
	}

	/**
	 * Passes defaultPlatformType to SdkMetaData.getMetaInt as the fallback, then replaces any
	 * value outside 0–2 with that same default after logging; e.g. a manifest value of 7 becomes 0
	 * while the default is unchanged.
	 */
	public static int readManifestPlatformType(Context context) {
		int platformType = SdkMetaData.getMetaInt(
				context, PLATFORM_TYPE_META_KEY, defaultPlatformType);
		switch (platformType) {
		case 0:
		case 1:
		case 2:
			break;
		default:
			Log.i("BaiduPlatformSDK", "Manifest: invalid BDPlatformType value, use default");
			platformType = defaultPlatformType;
		}
		return platformType;
	}

	/**
	 * platformType is forwarded to ConfigService without the 0–2 check that the read methods
	 * apply.
	 */
	public static void fetchPlatformInfo(final Context context,
			final int platformType, final Callback<String> callback) {
		// The application context is passed instead of the caller's Context, and the result goes
		// through CallbackWrapper.wrap.
		new ConfigService().getUserPassword(context.getApplicationContext(),
				platformType, CallbackWrapper.wrap(callback));
	}

	/**
	 * Reads the manifest only and ignores the stored last-login type that getPlatformType prefers.
	 */
	public static int getManifestPlatformType(Context context) {
		return readManifestPlatformType(context);
	}

	/**
	 * Each of the request-task methods that follow has the same shape: a factory builds the
	 * request from the arguments, a CallbackRequestTask binds it to the caller's callback, and
	 * runTask starts it and returns the Cancelable.
	 */
	public static Cancelable login(final Context context,
			final String userName, final String password,
			final Callback<Object> callback) {

		BdussLoginRequest request = BdussLoginRequest.create(context, userName,
				password);
		CallbackRequestTask task = new CallbackRequestTask(context, request,
				callback);
		return runTask(context, task);

	}

	/**
	 * The whole JSONObject goes to AutoLoginRequest2.create; no fields are read or checked here.
	 */
	public static Cancelable loginWithJson(final Context context,
			final JSONObject payInfo, final Callback<Object> callback) {

		AutoLoginRequest2 request = AutoLoginRequest2.create(context, payInfo);
		CallbackRequestTask task = new CallbackRequestTask(context, request,
				callback);
		return runTask(context, task);

	}

	/**
	 * The username and password go to UserLoginRequest.createLogin, the same request class
	 * bindAccount uses through createAutoLogin.
	 */
	public static Cancelable register(final Context context,
			final String username, final String password,
			final Callback<Object> callback) {

		UserLoginRequest request = UserLoginRequest.createLogin(context,
				username, password);
		CallbackRequestTask task = new CallbackRequestTask(context, request,
				callback);
		return runTask(context, task);
	}

	public static Cancelable bindAccount(final Context context,
			final String type, final String account,
			final Callback<Object> callback) {

		UserLoginRequest request = UserLoginRequest.createAutoLogin(context,
				type, account);

		CallbackRequestTask task = new CallbackRequestTask(context, request,
				callback);
		return runTask(context, task);
	}

	/**
	 * Needs an existing LoginSession, which is handed with number to
	 * AccessTokenLoginRequest.create.
	 */
	public static Cancelable pay(final Context context, final LoginSession info,
			final String number, final Callback<Object> callback) {

		AccessTokenLoginRequest request = AccessTokenLoginRequest.create(
				context, info, number);

		CallbackRequestTask task = new CallbackRequestTask(context, request,
				callback);
		return runTask(context, task);
	}

	/**
	 * account and password go to AccountLoginRequest.createPasswordLogin; checkVerifyCode uses the
	 * same request class through createTokenLogin.
	 */
	public static Cancelable requestVerifyCode(final Context context,
			final String account, final String password,
			final Callback<Object> callback) {
		AccountLoginRequest request = AccountLoginRequest
				.createPasswordLogin(context, account, password);
		CallbackRequestTask task = new CallbackRequestTask(context, request,
				callback);
		return runTask(context, task);
	}

	public static Cancelable checkVerifyCode(final Context context,
			final String account, final String code,
			final Callback<Object> callback) {

		AccountLoginRequest request = AccountLoginRequest.createTokenLogin(
				context, account, code);

		CallbackRequestTask task = new CallbackRequestTask(context, request,
				callback);
		return runTask(context, task);

	}

	/**
	 * The LoginSession and checktype string are handed to BaiduLoginRequest.createBaiduLogin
	 * unchanged.
	 */
	public static Cancelable submitOrder(final Context context,
			final LoginSession info, final String checktype,
			final Callback<Object> callback) {
		BaiduLoginRequest request = BaiduLoginRequest.createBaiduLogin(context,
				info, checktype);

		CallbackRequestTask task = new CallbackRequestTask(context, request,
				callback);
		return runTask(context, task);
	}

	/**
	 * The Token2 is handed to AccountLoginRequest2.create with the account string.
	 */
	public static Cancelable loadConfig(final Context context,
			final String account, final Token2 token,
			final Callback<Object> callback) {
		AccountLoginRequest2 request = AccountLoginRequest2.create(context,
				account, token);
		CallbackRequestTask task = new CallbackRequestTask(context, request,
				callback);
		return runTask(context, task);
	}

	/**
	 * The third factory argument is fixed to null, and the callback is typed for ThirdPartyConfig
	 * rather than Object.
	 */
	public static Cancelable loadUserInfo(final Context context,
			final String type, final Callback<ThirdPartyConfig> callback) {
		OAuthUrlRequest request = OAuthUrlRequest.createOAuthUrlRequest(context,
				type, null);
		CallbackRequestTask task = new CallbackRequestTask(context, request,
				callback);
		return runTask(context, task);
	}

	/**
	 * The last factory argument is fixed to null; actionType and accessToken pass through
	 * unchanged.
	 */
	public static Cancelable changePassword(final Context context,
			final String actionType, final String accessToken,
			final Callback<Object> callback) {
		ThirdPartyLoginRequest request = ThirdPartyLoginRequest.create(context,
				actionType, accessToken, null);

		CallbackRequestTask task = new CallbackRequestTask(context, request,
				callback);
		return runTask(context, task);
	}

	public static boolean isInitialized(Context context) {
		return AccountManager.getInstance().isLoggedIn();
	}

	public static boolean isLoginAvailable(Context context) {
		return AccountManager.getInstance().logoutAndClear(context);
	}

	/**
	 * Runs saveConfig inside a CallableTask with a null callback, so the caller gets no notice of
	 * completion or failure.
	 */
	public static void runInBackground(final Context context,
			final Token2 token) {
		new CallableTask(new Callable() {
			@Override
			public Void call() throws Exception {
				PlatformSdk.saveConfig(context, token);
				return null;
			}
		}, null).execute();
	}

	/**
	 * Synchronous counterpart of runInBackground; it calls AccountManager on the calling thread.
	 */
	public static void saveConfig(Context context, Token2 token) {
		AccountManager.getInstance().saveAccount(context, token);
	}

	/**
	 * TextUtils.isEmpty is true for both null and "", so either case skips the AccountManager
	 * call.
	 */
	public static void reportEvent(Context content, int event, String extra) {
		if (!TextUtils.isEmpty(extra))
			AccountManager.getInstance().setAccountExtra(content, event, extra);
	}

	public static void loadUser(final Context context,
			Callback<Passport> callback) {
		// The account lookup runs in a CallableTask, and the result is delivered through
		// CallbackWrapper.wrap.
		new CallableTask(new Callable() {
			@Override
			public Passport call() throws Exception {
				return AccountManager.getInstance().getCurrentAccount(context);
			}
		}, CallbackWrapper.wrap(callback)).execute();
	}

	/**
	 * i is passed straight to AccountManager.getAccounts inside the task, and the resulting list
	 * reaches the wrapped callback.
	 */
	public static void loadUserList(final Context context, final int i,
			Callback<List<Passport>> callback) {
		new CallableTask(new Callable() {
			@Override
			public List<Passport> call() throws Exception {
				return AccountManager.getInstance().getAccounts(context, i);
			}
		}, CallbackWrapper.wrap(callback)).execute();
	}

	/**
	 * Returns null when there is no session or the session is a guest; otherwise the session is
	 * converted with PayChannelInfo.fromOrderInfo. getCurrentAccount computes the same result.
	 */
	public static PayChannelInfo getCurrentUser(Context context) {
		UserAccount session = AccountManager.getInstance().getSession();
		PayChannelInfo result;
		if ((session == null) || (session.isGuest()))
			result = null;
		else
			result = PayChannelInfo.fromOrderInfo(session);
		return result;
	}

	/**
	 * Each token-gated method from here on follows this shape: a null or empty access token
	 * returns false with nothing enqueued, so the callback is never invoked; true only means the
	 * request was queued, not that it succeeded.
	 */
	public static boolean uploadLog(Context context, String log,
			Callback<Void> callback) {
		String accessToken = AccountManager.getInstance().getAccessToken();
		boolean result;
		if (TextUtils.isEmpty(accessToken)) {
			result = false;
		} else {
			SecurityCodeRequest request = SecurityCodeRequest.create(context,
					accessToken, log);
			RequestManager.getInstance().enqueue(request, CallbackWrapper.wrap(callback));
			result = true;
		}
		return result;
	}

	/**
	 * phone and code go to PhoneVerifyRequest.create; uploadPhoneCode and uploadPayload use other
	 * factories of the same class.
	 */
	public static boolean uploadReport(Context context, String phone,
			String code, Callback<Void> callback) {
		String accessToken = AccountManager.getInstance().getAccessToken();
		boolean result = false;
		if (TextUtils.isEmpty(accessToken)) {
			result = false;
		} else {
			PhoneVerifyRequest request = PhoneVerifyRequest.create(context,
					accessToken, phone, code);
			RequestManager.getInstance().enqueue(request, CallbackWrapper.wrap(callback));
			result = true;
		}
		return result;
	}

	/**
	 * Uses GetSecurityInfoRequest; queryAccount follows the same shape with
	 * GetSecondSecurityInfoRequest and the same SecurityInfo callback type.
	 */
	public static boolean queryBalance(Context context,
			Callback<SecurityInfo> callback) {
		String accessToken = AccountManager.getInstance().getAccessToken();
		boolean result;
		if (TextUtils.isEmpty(accessToken)) {
			result = false;
		} else {
			GetSecurityInfoRequest request = GetSecurityInfoRequest.create(
					context, accessToken);
			RequestManager.getInstance().enqueue(request, CallbackWrapper.wrap(callback));
			result = true;
		}
		return result;
	}

	public static boolean uploadCrash(Context context, String crash,
			Callback<Void> callback) {
		String accessToken = AccountManager.getInstance().getAccessToken();
		boolean result;
		if (TextUtils.isEmpty(accessToken)) {
			result = false;
		} else {
			SubmitSecurityCodeRequest request = SubmitSecurityCodeRequest
					.create(context, accessToken, crash);
			RequestManager.getInstance().enqueue(request, CallbackWrapper.wrap(callback));
			result = true;
		}
		return result;
	}

	public static boolean queryAccount(Context context,
			Callback<SecurityInfo> callback) {
		String accessToken = AccountManager.getInstance().getAccessToken();
		boolean result;
		if (TextUtils.isEmpty(accessToken)) {
			result = false;
		} else {
			GetSecondSecurityInfoRequest request = GetSecondSecurityInfoRequest
					.create(context, accessToken);
			RequestManager.getInstance().enqueue(request, CallbackWrapper.wrap(callback));
			result = true;
		}
		return result;
	}

	/**
	 * Same shape as uploadCrash but builds SubmitSecurityCode2Request instead of
	 * SubmitSecurityCodeRequest.
	 */
	public static boolean uploadExtra(Context context, String crash,
			Callback<Void> callback) {

		String accessToken = AccountManager.getInstance().getAccessToken();
		boolean result;
		if (TextUtils.isEmpty(accessToken)) {
			result = false;
		} else {
			SubmitSecurityCode2Request request = SubmitSecurityCode2Request
					.create(context, accessToken, crash);
			RequestManager.getInstance().enqueue(request, CallbackWrapper.wrap(callback));
			result = true;
		}
		return result;

	}

	/**
	 * SecurityCodeRequest.createWithCode here, and createWithSecondaryCode in
	 * uploadSecondaryEvent, take the same code and extra arguments.
	 */
	public static boolean uploadEvent(Context context, String code,
			String extra, Callback<Void> callback) {
		String accessToken = AccountManager.getInstance().getAccessToken();
		boolean result;
		if (TextUtils.isEmpty(accessToken)) {
			result = false;
		} else {
			SecurityCodeRequest request = SecurityCodeRequest
					.createWithCode(context, accessToken, code, extra);
			RequestManager.getInstance().enqueue(request, CallbackWrapper.wrap(callback));
			result = true;
		}
		return result;
	}

	public static boolean uploadPhoneCode(Context context, String phoneNumber,
			String securityCode, String transactionCode,
			Callback<Void> callback) {
		String accessToken = AccountManager.getInstance().getAccessToken();
		boolean result;
		if (TextUtils.isEmpty(accessToken)) {
			result = false;
		} else {
			PhoneVerifyRequest request = PhoneVerifyRequest
					.createWithType(context, accessToken,
							phoneNumber, securityCode, transactionCode);
			RequestManager.getInstance().enqueue(request, CallbackWrapper.wrap(callback));
			result = true;
		}
		return result;
	}

	public static boolean uploadSecondaryEvent(Context context, String code,
			String extra, Callback<Void> callback) {
		String accessToken = AccountManager.getInstance().getAccessToken();
		boolean result;
		if (TextUtils.isEmpty(accessToken)) {
			result = false;
		} else {
			SecurityCodeRequest request = SecurityCodeRequest
					.createWithSecondaryCode(context, accessToken, code, extra);
			RequestManager.getInstance().enqueue(request, CallbackWrapper.wrap(callback));
			result = true;
		}
		return result;
	}

	/**
	 * Four strings go to PhoneVerifyRequest.createWithCode in the order given; the factory sees
	 * them as passed, so argument order matters to callers.
	 */
	public static boolean uploadPayload(Context context, String phoneNumber,
			String securityCode, String transactionCode,
			String transactionCodeType, Callback<Void> callback) {
		String accessToken = AccountManager.getInstance().getAccessToken();
		boolean result;
		if (TextUtils.isEmpty(accessToken)) {
			result = false;
		} else {
			PhoneVerifyRequest requset = PhoneVerifyRequest.createWithCode(
					context, accessToken, phoneNumber, securityCode,
					transactionCode, transactionCodeType);
			RequestManager.getInstance().enqueue(requset, CallbackWrapper.wrap(callback));
			result = true;
		}
		return result;
	}

	/**
	 * transOrder and amount are passed to ChangePasswordRequest.create unchanged.
	 */
	public static boolean uploadMetrics(Context context, String transOrder,
			String amount, Callback<Void> callback) {
		String accessToken = AccountManager.getInstance().getAccessToken();
		boolean result;
		if (TextUtils.isEmpty(accessToken)) {
			result = false;
		} else {
			ChangePasswordRequest request = ChangePasswordRequest.create(
					context, accessToken, transOrder, amount);
			RequestManager.getInstance().enqueue(request, CallbackWrapper.wrap(callback));
			result = true;
		}
		return result;
	}


	public static PayChannelInfo getCurrentAccount(Context context) {
		UserAccount orderInfo = AccountManager.getInstance().getSession();
		return (orderInfo == null || orderInfo.isGuest()) ? null : PayChannelInfo.fromOrderInfo(orderInfo);
	}

	/**
	 * Needs a session whose password is saved; the access token is not checked.
	 */
	public static boolean hasActiveSession(Context context) {
		UserAccount session = AccountManager.getInstance().getSession();
		return session != null && session.isPasswordSaved();
	}

	/**
	 * The request comes from AutoLoginRequest.getChannelId and runs through runTask like the other
	 * request tasks.
	 */
	public static Cancelable startAutoLogin(Context context,
			Callback<Object> callback) {
		AutoLoginRequest request = AutoLoginRequest.getChannelId(context);
		CallbackRequestTask task = new CallbackRequestTask(context, request,
				callback);
		return runTask(context, task);
	}

	// Only allowed for a guest session.
	public static boolean refreshToken(Context context, String userName,
			Callback<Void> callback) {
		UserAccount orderInfo = AccountManager.getInstance().getSession();
		boolean result;
		// Two gates in order: a guest session must exist, then the access token must be non-empty;
		// failing either returns false with no request queued.
		if ((orderInfo == null) || (!orderInfo.isGuest())) {
			result = false;
		} else {
			String accessToken = AccountManager.getInstance().getAccessToken();
			if (TextUtils.isEmpty(accessToken)) {
				result = false;
			} else {
				BindUserNameRequest request = BindUserNameRequest.create(
						context, accessToken, userName);
				RequestManager.getInstance().enqueue(request, CallbackWrapper.wrap(callback));
				result = true;
			}
		}
		return result;
	}

	// Only allowed for a non-guest session.
	public static boolean reportSession(Context context, String extra,
			Callback<Void> callback) {
		UserAccount orderInfo = AccountManager.getInstance().getSession();
		boolean result;
		// Mirror of refreshToken's gate: a missing or guest session returns false before the token
		// is read.
		if ((orderInfo == null) || (orderInfo.isGuest())) {
			result = false;
		} else {
			String accessToken = AccountManager.getInstance().getAccessToken();
			if (TextUtils.isEmpty(accessToken)) {
				result = false;
			} else {
				BindUserNameRequest request = BindUserNameRequest
						.createUnbind(context, accessToken, extra);
				RequestManager.getInstance().enqueue(request, CallbackWrapper.wrap(callback));
				result = true;
			}
		}
		return result;
	}

	public static boolean submitPayment(Context context, String payload,
			String productId, String amount, Callback<Object> callback) {
		UserAccount orderInfo = AccountManager.getInstance().getSession();
		boolean result;
		// Guest-only, like refreshToken; submitRecharge takes the same arguments but demands the
		// opposite kind of session.
		if ((orderInfo == null) || (!orderInfo.isGuest())) {
			result = false;
		} else {
			String accessToken = AccountManager.getInstance().getAccessToken();
			if (TextUtils.isEmpty(accessToken)) {
				result = false;
			} else {
				BindAccountRequest request = BindAccountRequest.createBind(
						context, accessToken, payload, productId, amount);
				RequestManager.getInstance().enqueue(request, CallbackWrapper.wrap(callback));
				result = true;
			}
		}
		return result;
	}

	public static boolean submitRecharge(Context context, String payload,
			String productId, String amount, Callback<Object> callback) {
		UserAccount orderInfo = AccountManager.getInstance().getSession();
		boolean result;
		// Non-guest only; the factory is createBindWithSession instead of createBind.
		if ((orderInfo == null) || (orderInfo.isGuest())) {
			result = false;
		} else {
			String accessToken = AccountManager.getInstance().getAccessToken();
			if (TextUtils.isEmpty(accessToken)) {
				result = false;
			} else {
				BindAccountRequest request = BindAccountRequest
						.createBindWithSession(context, accessToken, payload,
								productId, amount);
				RequestManager.getInstance().enqueue(request, CallbackWrapper.wrap(callback));
				result = true;
			}
		}
		return result;
	}

	/**
	 * Runs AccountManager.removeAccount for accountId inside a CallableTask, and its Boolean
	 * result goes to the wrapped callback.
	 */
	public static void checkPermission(final Context context, final int accountId,
			Callback<Boolean> callback) {
		new CallableTask(new Callable() {
			public Boolean call() throws Exception {
				return AccountManager.getInstance().removeAccount(context,accountId);
			}
		}, CallbackWrapper.wrap(callback)).execute();
	}

	/**
	 * Uses the application context, as fetchPlatformInfo and fetchAppSecret do, and forwards
	 * ConfigService's String result.
	 */
	public static void fetchAppKey(Context context,
			Callback<String> callback) {
		new ConfigService().getUserCssUrl(context.getApplicationContext(),
				CallbackWrapper.wrap(callback));
	}

	/**
	 * No-op when no session exists; otherwise the sign on the session's login info is blanked
	 * before saveSession, so the stored copy holds the empty sign.
	 */
	private static void clearSession(Context context) {
		UserAccount account = AccountManager.getInstance().getSession();
		if (account != null) {
			account.getLoginInfo().setSign("");
			AccountManager.getInstance().saveSession(context, account);
		}
	}

	/**
	 * Runs clearSession off the calling thread and signals completion through the wrapped callback
	 * with a Void result.
	 */
	public static void clearSessionAsync(final Context context,
			Callback<Void> callback) {
		new CallableTask(new Callable() {
			@Override
			public Void call() throws Exception {
				PlatformSdk.clearSession(context);
				return null;
			}
		}, CallbackWrapper.wrap(callback)).execute();
	}

	/**
	 * Fire-and-forget save: the CallableTask gets a null callback, so failures are not reported to
	 * the caller.
	 */
	public static void saveSession(final Context context, final UserAccount account) {
		new CallableTask(new Callable() {
			@Override
			public Void call() throws Exception {
				AccountManager.getInstance().saveSession(context, account);
				return null;
			}
		}, null).execute();
	}

	/**
	 * Same path as fetchAppKey but calls ConfigService.getServicePhone.
	 */
	public static void fetchAppSecret(Context context,
			Callback<String> callback) {
		new ConfigService().getServicePhone(context.getApplicationContext(),
				CallbackWrapper.wrap(callback));
	}


}
