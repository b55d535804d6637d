/*
 * Serves as a base for SDK activities that must close when login state changes: onCreate registers
 * a callback on a LoginWatcher, and a finishing pause or destroy unregisters and releases it. A
 * broadcast code of -1003 shows an invalid-passport tip and closes the activity, 0 closes it
 * quietly, and other codes are ignored. Each subclass supplies its ViewControllerManager so
 * closing goes through the manager when one exists.
 */
package com.baidu.platformsdk;

import android.os.Bundle;

import com.baidu.bdgame.sdk.pay.Callback;
import com.baidu.bdgame.sdk.pay.TextStyler;
import com.baidu.platformsdk.controller.ViewControllerManager;

public abstract class LoginWatchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The watcher and callback must exist before setWatching, which does nothing while either
		// is null.
		setupLoginWatcher();
		setWatching(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing()) {
			release();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		release();
	}

	private void release() {
		setWatching(false);
		if (loginWatcher != null) {
			loginWatcher.release();
			loginWatcher = null;
		}
	}

	/**
	 * 设置登录广播监听，LoginActivity 除外
	 */
	private void setupLoginWatcher() {
		// LoginActivity skips watching by simple class name, so no watcher is created and
		// setWatching and release find nothing to act on.
		if (getClass().getSimpleName().equals(LoginActivity.class.getSimpleName())) {
			return;
		}
		loginWatcher = new LoginWatcher(this);
		loginCallback = new Callback<Void>() {
			@Override
			public void onResult(int resultCode, String resultDesc, Void data) {
				// Subclasses build their manager after super.onCreate returns, so closing falls
				// back to a plain finish whenever getViewControllerManager still returns null.
				switch (resultCode) {
					// 登录无效
					case -1003:
						onInvalidPassport();
					break;
	
					case 0:
						closeActivity();
					break;
	
					default:
						break;
				}
			}
		};
	}

	/**
	 * 登录无效时处理逻辑
	 */
	private void onInvalidPassport() {
		TextStyler.showTip(getApplicationContext(), "bdp_paycenter_tips_passport_invalid_passport");

		if (getViewControllerManager() != null) {
			getViewControllerManager().finishActivity();
		} else {
			finish();
		}
	}

	private void closeActivity() {
		if (getViewControllerManager() != null) {
			getViewControllerManager().finishActivity();
		} else {
			finish();
		}
	}

	private void setWatching(boolean watching) {
		if (loginWatcher != null && loginCallback != null) {
			if (watching) {
				loginWatcher.addCallback(loginCallback);
			} else {
				loginWatcher.removeCallback(loginCallback);
			}
		}
	}

	protected abstract ViewControllerManager getViewControllerManager();
}
