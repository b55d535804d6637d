package com.bridetra.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.bdgame.sdk.pay.PlatformSdk2;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.tiebasdk.TiebaSDK;
import com.bridetra.platform.bean.SynLoginUserInfo;
import com.bridetra.platform.data.UserInfoStore;
import com.bridetra.platform.net.HttpRequester;
import com.bridetra.platform.net.NetworkListener;
import com.bridetra.platform.request.RequestBuilder;
import com.bridetra.platform.response.BaseResponse;
import com.bridetra.platform.util.DebugConfig;
import com.bridetra.platform.util.PreferenceUtils;
import com.bridetra.platform.ui.manager.FloatWindowManager;
import com.bridetra.platform.ui.model.SuspensionMenuEntry;
import com.bridetra.platform.util.SdkUtils;
import com.bridetra.platform.view.DialogHelper;
import com.bridetra.platform.view.common.SuspensionWindow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The DK layer behind DkPlatform: settings, the DK login that follows the platform login, the
 * game's callbacks and the page activity.
 */
public class DkSdkManager {

	public static final String SDK_VERSION = "2.2.0";

	static final String LOGIN_URL = "http://sdk.example/unionsdk/syncLogin";

	private static final DkSdkManager INSTANCE = new DkSdkManager();

	private final SessionManager sessionManager = new SessionManager();

	private Context context;
	private Activity loginContext;
	private DkPlatformSettings settings;
	private boolean windowCreated;

	private DkSdkManager() {
	}

	public static DkSdkManager getInstance() {
		return INSTANCE;
	}

	/** The DK login of this run. */
	public static SynLoginUserInfo getLoginUserInfo() {
		return SdkUtils.getLoginUserInfo();
	}

	/** The login saved on the device by an earlier run. */
	public static SynLoginUserInfo getLocalLoginUserInfo() {
		return SdkUtils.loadLoginUserInfo();
	}

	public void setup(Activity activity, DkPlatformSettings settings) {
		this.loginContext = activity;
		this.context = activity.getApplicationContext();
		this.settings = settings;
		PreferenceUtils prefs = PreferenceUtils.getInstance(context);
		prefs.putString("mAppid", settings.getAppid() == null ? "" : settings.getAppid());
		prefs.putString("mAppkey", settings.getAppkey() == null ? "" : settings.getAppkey());
	}

	/** Answers {"init_state": 1} when the app id and key are set, else 0; then prefetches the logo and ad. */
	public void init(Activity activity, DkPlatformSettings settings, IDKSDKCallBack callback) {
		setup(activity, settings);
		DKProCallbackListener.setmOnInitCompleteListener(callback);
		DebugConfig.logInitInfo(context);
		int state = TextUtils.isEmpty(settings.getAppid()) || TextUtils.isEmpty(settings.getAppkey()) ? 0 : 1;
		if (state == 1) {
			// The splash logo and the ad page's ad are fetched into the cache ahead of use.
			DialogHelper.loadAll();
		}
		JSONObject json = new JSONObject();
		try {
			json.put(DkProtocolKeys.FUNCTION_INIT_STATE_CODE, state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DKProCallbackListener.onInitComplete(json.toString());
	}

	public void initTieba(Application application) {
		this.context = application.getApplicationContext();
		TiebaSDK.init(application);
	}

	public String getSdkVersion() {
		return SDK_VERSION;
	}

	public Context getContext() {
		return context;
	}

	public Context getLoginContext() {
		return loginContext;
	}

	public boolean isLandscape() {
		return settings != null && settings.getOrient() == DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE;
	}

	public SessionManager getSessionManager() {
		return sessionManager;
	}

	public SessionManager getUiController() {
		return sessionManager;
	}

	/**
	 * Logs the platform's current user in to DK, shows the floating window with the menu the
	 * login answers, then answers state_code 1021 (or 1022) to the callback.
	 */
	public void loadSwimTips(IDKSDKCallBack callback) {
		DKProCallbackListener.setOnLoginProcessListener(callback);
		BDPlatformUser user = context == null ? null : PlatformSdk2.getInstance().getCurrentUser(context);
		if (user == null) {
			DKProCallbackListener.onLoginProcess(RequestBuilder.getInstance().buildCallbackResult(DkErrorCode.DK_LOGIN_FAILED, null, null, null));
			return;
		}
		final SynLoginUserInfo.LoginType type;
		if (user.isGuest()) {
			type = SynLoginUserInfo.LoginType.USER_LOGINTYPE_VISITOR;
		} else if (user.getUserType() == BDPlatformUser.UserType.Baidu) {
			type = SynLoginUserInfo.LoginType.USER_LOGINTYPE_BAIDU;
		} else if (user.getUserType() == BDPlatformUser.UserType._91) {
			type = SynLoginUserInfo.LoginType.USER_LOGINTYPE_91;
		} else {
			type = SynLoginUserInfo.LoginType.USER_LOGINTYPE_BRIDETRA;
		}
		final String platformUid = user.getUid();
		String body = RequestBuilder.getInstance().buildSyncLoginParams(platformUid, user.getDisplayName(), type.ordinal());
		HttpRequester.getInstance().sendRequest(LOGIN_URL, 1, body, new NetworkListener() {
			@Override
			public void onStateChanged(RequestProgress progress, int requestId) {
			}

			@Override
			public void onTransfer(long current, long total, int requestId) {
			}

			@Override
			public void onSuccess(int requestId, BaseResponse response, int httpStatus) {
				JSONObject data = response.getData();
				SynLoginUserInfo info = new SynLoginUserInfo();
				info.setDkuid(data.optString("uid"));
				info.setDktoken(data.optString("token"));
				info.setUsername(data.optString("username"));
				info.setBduid(platformUid);
				info.setLogintype(type);
				UserInfoStore.getInstance(context).setLoginUserInfo(info);
				ArrayList<SuspensionMenuEntry> menu = new ArrayList<SuspensionMenuEntry>();
				JSONArray items = data.optJSONArray("menu");
				for (int i = 0; items != null && i < items.length(); i++) {
					SuspensionMenuEntry entry = new SuspensionMenuEntry();
					entry.setName(items.optJSONObject(i).optString("name"));
					entry.setValue(items.optJSONObject(i).optString("value"));
					menu.add(entry);
				}
				showSuspensionMenu(menu);
				DKProCallbackListener.onLoginProcess(RequestBuilder.getInstance().buildCallbackResult(
						DkErrorCode.DK_LOGIN_SUCCESS, info.getUsername(), info.getDkuid(), info.getDktoken()));
			}

			@Override
			public void onError(int requestId, int httpStatus, int errorCode, String message) {
				DKProCallbackListener.onLoginProcess(RequestBuilder.getInstance().buildCallbackResult(DkErrorCode.DK_LOGIN_FAILED, null, null, null));
			}
		});
	}

	public void setSuspensionVisible(boolean visible) {
		FloatWindowManager.getInstance().setVisible(visible);
	}

	/** Opens the floating window with the given menu entries (SuspensionMenuEntry). */
	public void showSuspensionMenu(ArrayList list) {
		SuspensionWindow.hintList = list;
		if (windowCreated) {
			SuspensionWindow.getInstance(context).destroy();
		}
		SuspensionWindow.getInstance(context).initWindow();
		windowCreated = true;
	}

	/** Ends the DK login of this run, removes the floating window and closes the DK page. */
	public void closeSuspendWindow() {
		if (context != null) {
			UserInfoStore.getInstance(context).clear();
		}
		if (windowCreated) {
			windowCreated = false;
			SuspensionWindow.getInstance(context).destroy();
		}
		Activity page = sessionManager.getCurrentActivity();
		if (page != null) {
			page.finish();
		}
	}

	public void logout() {
		closeSuspendWindow();
	}

	/** Closes the open DK page; false when none is open. */
	public boolean onBackKey() {
		Activity page = sessionManager.getCurrentActivity();
		if (page == null) {
			return false;
		}
		page.finish();
		return true;
	}

	public void setLoggedIn(boolean loggedIn) {
		if (!loggedIn && context != null) {
			UserInfoStore.getInstance(context).clear();
		}
	}

	public String getAppId() {
		return settings == null ? null : settings.getAppid();
	}

	public void showAccountCenter() {
		Intent intent = new Intent();
		intent.putExtra(DkProtocolKeys.FUNCTION_CODE, DkProtocolConfig.FUNCTION_ACCOUNT);
		handleActivityResult(context, intent, null);
	}

	/** Opens the DK page the intent's function_code names, from the game's application. */
	public void handleActivityResult(Context ctx, Intent data, IDKSDKCallBack callback) {
		Context from = context != null ? context : ctx;
		data.setClassName(from, "com.bridetra.platform.ui.DKContainerActivity");
		data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(data);
	}

	public void setSuspendWindowCallback(IDKSDKCallBack callback) {
		DKProCallbackListener.setDKSuspendWindowListener(callback);
	}

	public void setSessionFailedCallback(IDKSDKCallBack callback) {
		DKProCallbackListener.setmOnsessionFailedListener(callback);
	}

	public void showAdPage(DkPageCallbackListener.AdPageListener listener) {
		listener.showView();
	}

	public void closeAdPage(DkPageCallbackListener.AdPageListener listener) {
		listener.closeView();
	}
}
