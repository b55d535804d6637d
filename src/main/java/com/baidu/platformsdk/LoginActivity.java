/*
 * Hosts the login flow in a single-instance activity: it presets a cancel result, inflates a blank
 * root view and lets a ViewControllerManager swap login screens inside it. When the autologin
 * extra is absent or true, it shows a loading controller. Then, depending on the manifest platform
 * type and a permission check, it loads the saved user, retries a stored account or phone login,
 * or falls back to the login screen for that type. A static flag turns away a second concurrent
 * instance, and closeActivity clears that flag once, on a finishing pause or on destroy. Window
 * width follows orientation, and back presses and activity results go to the controller manager
 * first.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.bdgame.sdk.pay.PlatformSdk;
import com.baidu.bdgame.sdk.pay.AccountLoginController;
import com.baidu.bdgame.sdk.pay.AccountLoginController2;
import com.baidu.bdgame.sdk.pay.ApiConstants;
import com.baidu.bdgame.sdk.pay.AutoLoginController;
import com.baidu.bdgame.sdk.pay.Cancelable;
import com.baidu.bdgame.sdk.pay.DisplayUtils;
import com.baidu.bdgame.sdk.pay.LoginInfo;
import com.baidu.bdgame.sdk.pay.LoginInfoLoader;
import com.baidu.bdgame.sdk.pay.LoginSession;
import com.baidu.bdgame.sdk.pay.OneKeyUpgradeFlow;
import com.baidu.bdgame.sdk.pay.Passport;
import com.baidu.bdgame.sdk.pay.PhoneBindController;
import com.baidu.bdgame.sdk.pay.ResourceUtil;
import com.baidu.bdgame.sdk.pay.Callback;
import com.baidu.bdgame.sdk.pay.RetryScheduler;
import com.baidu.bdgame.sdk.pay.Tag;
import com.baidu.platformsdk.controller.ViewControllerManager;

@SuppressLint("NewApi")
public class LoginActivity extends LoginWatchActivity {

	/**
	 * Intent boolean extra read in onCreate; when it is missing the default is true, so auto login
	 * is the default path.
	 */
	public static final String AUTOLOGIN_KEY = "bundle_key_autologin";

	/**
	 * Receives activity results after the controller manager has handled them; only one listener
	 * is held, set through setResultListener.
	 */
	public interface ResultListener {
		void onResult(int requestCode, int resultCode, Intent data);
	}

	// 该登录页面需要确保单例
	private static short activeFlag = 0;
	private ViewControllerManager controllerManager;
	private ResultListener resultListener;
	/**
	 * Makes closeActivity clear the static flag at most once per instance. A duplicate that is
	 * turned away sets this to true up front, so its own teardown never clears the flag held by
	 * the live instance.
	 */
	private boolean finishHandled = false;
	private AutoLoginController loginController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//预设取消登录的返回结果
		setCancelResult();

		// Turns away a second instance while one is open; because setCancelResult has already run,
		// the duplicate finishes with the cancel result.
		if (activeFlag != 0) {
			finishHandled = true;
			finish();
			return;
		} else {
			activeFlag = 1;
			finishHandled = false;
		}

		// Touches outside the window must not dismiss the login; setFinishOnTouchOutside exists
		// only from API 11.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		int resId = ResourceUtil.getLayoutId(this, "bdp_blank");
		View rootView = inflater.inflate(resId, null);
		setContentView(rootView);
		// Sizes the window for the starting orientation; later changes arrive through
		// onConfigurationChanged.
		adjustWindowWidth(getResources().getConfiguration());

		controllerManager = ViewControllerManager.newInstance(this, (ViewGroup) rootView);
		// Shows the loading controller without putting it on the back stack. Platform type 0 then
		// loads the user directly, while other types first ask for permission and go to
		// onInvalidPassport when it is refused or the result is null.
		if (getIntent().getBooleanExtra(AUTOLOGIN_KEY, true)) {
			//自动登录的菊花
			loginController = new AutoLoginController(controllerManager);
			controllerManager.showNextWithoutStack(loginController,null);
			loginController.showLoading();
			final int loginType = PlatformSdk.getManifestPlatformType(getApplicationContext());
			if(loginType == 0){
				setupLoginWatcher();
			}else{

				//检查权限
				PlatformSdk.checkPermission(this, 1, new Callback<Boolean>(){
					
					@Override
					public void onResult(int resultCode, String resultDesc,Boolean data) {
						if(null != data && data.booleanValue()){
							//允许权限
							setupLoginWatcher();
						}else{
							//权限不允许时尝试使用上次登录的账号
							onInvalidPassport();
						}
					}
				});
			}
		} else {
			showLoginScreen();
		}
	}

	/**
	 * 拉取登录用户
	 */
	private void setupLoginWatcher() {
		// Loads the current user, and a passport with a sign goes straight to the auto-login view.
		// Otherwise platform type 0 asks for permission, showing the login screen if it is granted
		// or starting SSO if it is refused; other types show the login screen at once.
		PlatformSdk.loadUser(this, new Callback<Passport>() {
			@Override
			public void onResult(int resultCode, String resultDesc, Passport data) {
				if (data != null && data.hasSign()) {
					//登录成功自动登录
					loginController.showAutoLogin(data);
				} else {
					if(PlatformSdk.getManifestPlatformType(getApplicationContext()) == 0){
						PlatformSdk.checkPermission(LoginActivity.this, 1, new Callback<Boolean>(){
							
							@Override
							public void onResult(int resultCode, String resultDesc,Boolean data) {
								if(data){
									//允许权限,继续登录.
									showLoginScreen();
								}else{
									//进行sso登录
									loginController.startSsoLogin();
								}
								
							}
						});
					}else{
						//直接展示登录界面
						showLoginScreen();
					}
				}
			}
		});
	}

	/**
	 * 使用上次保存的登录信息尝试登录，失败时显示登录界面
	 */
	private void onInvalidPassport() {
		// Type 2 retries the saved account name and auto-login sign, and type 1 retries the stored
		// phone number. Any other type, or a missing saved value, goes back to setupLoginWatcher.
		int loginType = PlatformSdk.getManifestPlatformType(getApplicationContext());
		if(loginType == 2){
			LoginInfo loginInfo = LoginInfoLoader.loadLoginInfo(this);
			if (loginInfo == null) {
				setupLoginWatcher();
				return;
			}
			Cancelable job = PlatformSdk.bindAccount(this, loginInfo.getUserName(),
					loginInfo.getAutoLoginSign(), new Callback<Object>() {
						@Override
						public void onResult(int resultCode, String resultDesc, Object data) {
							// Result 0 sets the finish result with the login string. Codes 42100
							// and 42101 that carry a LoginSession open the upgrade flow at its
							// first tip or its upgrade tip; anything else shows the login screen.
							if (resultCode == 0) {
								controllerManager.setFinishActivityCallbackResult(0,
										getString(ResourceUtil.getStringId(getApplicationContext(),
												"bdp_passport_login")), null);
							} else if (resultCode == 42100
									&& data instanceof LoginSession) {
								new OneKeyUpgradeFlow(controllerManager, (LoginSession) data).showFirstTip();
							} else if (resultCode == 42101
									&& data instanceof LoginSession) {
								new OneKeyUpgradeFlow(controllerManager, (LoginSession) data).showUpgradeTip();
							} else {
								showLoginScreen();
							}
						}
					});
			// Shows the account being retried and passes the pending job along with it.
			loginController.updateAccountView(2,loginInfo.getUserName(), job);
		}else if(loginType == 1){
			String phoneNum = ApiConstants.phoneNumber;
			if (null == phoneNum || TextUtils.isEmpty(phoneNum)) {
				setupLoginWatcher();
			} else {
				Cancelable job = PlatformSdk.checkVerifyCode(this, ApiConstants.phoneUserName, phoneNum, new Callback<Object>(){

					@Override
					public void onResult(int resultCode, String resultDesc,Object data) {
							// Same branching as the account path but with codes 41100 and 41101;
							// 41101 opens the second upgrade tip.
							if (resultCode == 0) {
								controllerManager.setFinishActivityCallbackResult(0,
										getString(ResourceUtil.getStringId(getApplicationContext(),
												"bdp_passport_login")), null);
							}else if(resultCode == 41100  && data instanceof LoginSession){
								new OneKeyUpgradeFlow(controllerManager,(LoginSession)data).showFirstTip();
							}else if(resultCode == 41101  && data instanceof LoginSession){
								new OneKeyUpgradeFlow(controllerManager,(LoginSession)data).showUpgradeTipSecond();
							}else {
								showLoginScreen();
							}
					}
				});
				loginController.updateAccountView(1, ApiConstants.phoneUserName, job);
			}
		}else{
			setupLoginWatcher();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		adjustWindowWidth(newConfig);
		// Controllers relayout after the window width has been recomputed for the new orientation.
		controllerManager.onActivityScreenOrientationChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag as soon as the activity is finishing, not only in onDestroy, frees the
		// slot early, so a new launch is not turned away while destruction is still pending.
		if (isFinishing()) {
			closeActivity();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Covers destruction that happens without a finishing pause; after an earlier call,
		// finishHandled makes this one a no-op.
		closeActivity();
	}

	/**
	 * 登录界面关闭
	 */
	private void closeActivity() {
		if (!finishHandled) {
			finishHandled = true;
			activeFlag = 0;
		}
	}

	/**
	 * 根据横竖屏调整窗口宽度
	 */
	private void adjustWindowWidth(Configuration newConfig) {
		// Landscape width is the screen width minus the padding dimension on each side; for
		// example, a 1920 px screen with 100 px padding gives 1720 px. Portrait fills the parent,
		// and any other orientation leaves the window unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			int width = DisplayUtils.getScreenWidth(this)
					- getResources().getDimensionPixelSize(
							ResourceUtil.getDimenId(this, "bdp_account_activity_land_padding"))
					* 2;
			if (params == null) {
				params = new WindowManager.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT);
			} else {
				params.width = width;
			}
			getWindow().setAttributes(params);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			if (params == null) {
				params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			} else {
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
			}
			getWindow().setAttributes(params);
		}
	}

	private void showLoginScreen() {
		RetryScheduler.submit(this, Tag.create(2));
		//区分显示不同的登录界面
		switch (PlatformSdk.getManifestPlatformType(this)) {
		// Type 0 shows AccountLoginController2, type 1 the phone binding controller and type 2
		// AccountLoginController. Any other value leaves the current controller, such as the
		// loading view, on screen.
		case 0:
			controllerManager.showNextWithoutStack(new AccountLoginController2(controllerManager),null);
			break;
		case 1:
			controllerManager.showNextWithoutStack(new PhoneBindController(controllerManager), null);
			break;
		case 2:
			controllerManager.showNextWithoutStack(new AccountLoginController(controllerManager),null);
			break;
		}
	}

	private void setCancelResult() {
		Intent intent = new Intent();
		// Presets code -1002 with the cancel string, so any exit that does not replace this result
		// reports a cancel to the caller.
		intent.putExtra("intent_key_callback_result_code", -1002);
		intent.putExtra("intent_key_callback_result_desc",
				getString(ResourceUtil.getStringId(this, "bdp_passport_login_cancel")));
		setResult(Activity.RESULT_OK, intent);
	}

	@Override
	public void onBackPressed() {
		// Controllers get the back press first; the default handling, which finishes the activity,
		// runs only when none of them consumes it.
		if (!controllerManager.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The controller manager sees the result before the optional listener does.
		controllerManager.onActivityResult(requestCode, resultCode, data);
		if (resultListener != null) {
			resultListener.onResult(requestCode, resultCode, data);
		}
	}

	public void setResultListener(ResultListener l) {
		this.resultListener = l;
	}

	public static void release() {
		// Resets the single-instance flag from outside without changing finishHandled, so a later
		// closeActivity on the open instance still runs.
		activeFlag = 0;
	}

	@Override
	public ViewControllerManager getViewControllerManager() {
		return controllerManager;
	}
}
