/*
 * Bridges the game's User and Pay calls to the platform SDK and the DK helper. init configures the
 * SDK. Once that init succeeds, it registers the session and auth callbacks that report login and
 * logout through PlatformMgr. Login, switch, logout, account centre, exit and pay each post their
 * work to the UI thread of the activity kept by Module.
 */
package com.obdero.platform;

import android.app.Activity;
import android.content.Intent;

import com.baidu.bdgame.sdk.pay.BridetraHelper;
import com.baidu.bdgame.sdk.pay.ConfigManager;
import com.baidu.bdgame.sdk.pay.SdkFacade;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;
import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkProtocolConfig;
import com.bridetra.platform.DkProtocolKeys;
import com.obdero.platform.api.Module;
import com.obdero.platform.api.Pay;
import com.obdero.platform.api.PlatformMgr;
import com.obdero.platform.api.Request;
import com.obdero.platform.api.User;
import com.obdero.platform.impl.DbgUidUtil;

/**
 * The Baidu module (MODULES_CFG "Baidu:User,Pay"): the game's User and Pay calls reach the platform SDK
 * (SdkFacade) and DK (BridetraHelper); results go back to the game through PlatformMgr's "Native" calls.
 * Calls arrive on the game's thread; SDK calls run on the UI thread.
 */
public class Baidu extends Module implements User, Pay {

	public static final int APP_ID = 3119;
	public static final String APP_KEY = "SWORD91BAIDUAPPKEY";

	/** Keys of the game's Pay request, and the action that answers it ("Result=<code>|OrderSerial=<serial>"). */
	public static final String KEY_ORDER_SERIAL = "OrderSerial";
	public static final String KEY_PRODUCT_NAME = "ProductName";
	public static final String KEY_PRICE_CENT = "PriceCent";
	public static final String KEY_RATIO = "Ratio";
	public static final String KEY_EXT_INFO = "ExtInfo";
	public static final String ACT_PAY_RESULT = "PayResult";

	/** PlatformMgr's first way to load a module. */
	public static Module getModule() {
		// Each call builds a new instance, and nothing here keeps one.
		return new Baidu();
	}

	@Override
	public void init(final Activity activity) {
		super.init(activity);
		// The online domain and landscape orientation are fixed before the helper initializes the
		// SDK.
		BDGameSDKSetting setting = new BDGameSDKSetting();
		setting.setAppID(APP_ID);
		setting.setAppKey(APP_KEY);
		setting.setDomain(BDGameSDKSetting.Domain.ONLINE);
		setting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
		// ConfigManager must be initialized first, because the init callback calls
		// ConfigManager.getInstance().
		ConfigManager.init(activity.getApplication());
		BridetraHelper.init(activity, setting, new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				// On a nonzero code only an error is logged, and no session or auth listener is
				// registered.
				if (resultCode != 0) {
					PlatformMgr.logE("Baidu init: " + resultCode + " " + resultDesc);
					return;
				}
				ConfigManager.getInstance().setSessionListener(new IResponse<Void>() {
					@Override
					public void onResponse(int resultCode, String resultDesc, Void extraData) {
						// Any session callback is reported to the game as a logout, whatever its
						// code.
						PlatformMgr.callLogoutResult();
					}
				});
				BridetraHelper.registerAuthCallBack(activity, new IResponse<Void>() {
					@Override
					public void onResponse(int resultCode, String resultDesc, Void extraData) {
						// Code 0 reports a login with the current uid, and -21 is treated as a
						// logout. Other codes are ignored.
						if (resultCode == 0) {
							PlatformMgr.callLoginResult(getUid());
						} else if (resultCode == -21) {
							PlatformMgr.callLogoutResult();
						}
					}
				});
			}
		});
	}

	private String getUid() {
		// A debug uid from DbgUidUtil, when present, takes the place of the SDK's user id.
		String uid = DbgUidUtil.getDbgUid(mActivity);
		return uid != null ? uid : SdkFacade.getUserId(mActivity);
	}

	/** Reports a successful login to the game. */
	private final IResponse<Void> mLoginResponse = new IResponse<Void>() {
		@Override
		public void onResponse(int resultCode, String resultDesc, Void extraData) {
			// Nonzero codes are dropped, so the game hears only successful logins.
			if (resultCode == 0) {
				PlatformMgr.callLoginResult(getUid());
			}
		}
	};

	@Override
	public void onLogin() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SdkFacade.login(mActivity, mLoginResponse);
			}
		});
	}

	@Override
	public void onSwitchAccount() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Logs out with the relogin type and reuses mLoginResponse, so the new account's
				// login is reported just as onLogin's is.
				SdkFacade.logoutWithType(mActivity, SdkFacade.TYPE_RELOGIN, mLoginResponse);
			}
		});
	}

	@Override
	public void onLogout() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The DK window is closed and the SDK float view shown before the game is told of
				// the logout.
				BridetraHelper.closeSuspendWindow(mActivity);
				SdkFacade.showFloatView(mActivity);
				PlatformMgr.callLogoutResult();
			}
		});
	}

	@Override
	public void onUserCenter() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent account = new Intent();
				account.putExtra(DkProtocolKeys.FUNCTION_CODE, DkProtocolConfig.FUNCTION_ACCOUNT);
				DkPlatform.invokeActivity(mActivity, account, null);
			}
		});
	}

	/** The SDK has no exit screen: it is torn down and the exit confirmed at once; returns 0. */
	@Override
	public int onExit() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ConfigManager.getInstance().stopDispatcher();
				BridetraHelper.resetSuspendWindow(mActivity);
				SdkFacade.hideFloatView(mActivity);
				PlatformMgr.callExitResult();
			}
		});
		// Returns before the posted teardown runs, so callExitResult reaches the game later, from
		// the UI thread.
		return 0;
	}

	@Override
	public void onBuy(Request config) {
		// serial and extInfo are final locals so that the UI-thread runnable and the pay callback
		// can use them.
		final String serial = config.get(KEY_ORDER_SERIAL);
		final String extInfo = config.get(KEY_EXT_INFO);
		final PayOrderInfo order = new PayOrderInfo();
		order.setCooperatorOrderSerial(serial);
		order.setProductName(config.get(KEY_PRODUCT_NAME));
		order.setTotalPriceCent(config.getInt(KEY_PRICE_CENT, 0));
		order.setRatio(config.getInt(KEY_RATIO, 0));
		order.setExtInfo(extInfo);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SdkFacade.pay(mActivity, order, extInfo, new IResponse<PayOrderInfo>() {
					@Override
					public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
						// Every outcome is reported. For example, code 0 with serial "A1" sends
						// the PayResult action "Result=0|OrderSerial=A1".
						PlatformMgr.call(PlatformMgr.MODULE_NATIVE, ACT_PAY_RESULT,
								PlatformMgr.KEY_RESULT + "=" + resultCode + "|" + KEY_ORDER_SERIAL + "=" + serial);
					}
				});
			}
		});
	}

	@Override
	public void onPause() {
		// Called directly on the caller's thread, not posted to the UI thread as the other SDK
		// calls here are.
		BridetraHelper.setSuspendWindowVisible(false);
	}

	@Override
	public void onResume() {
		BridetraHelper.setSuspendWindowVisible(true);
	}
}
