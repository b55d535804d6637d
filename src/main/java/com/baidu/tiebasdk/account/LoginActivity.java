package com.baidu.tiebasdk.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.tiebasdk.BaseActivity;
import com.baidu.tiebasdk.SdkManager;

/**
 * The login gate: tells the user why signing in is needed. Signing in happens in the host app's platform
 * login, which hands the account over through TiebaSDK.syncLogin; as soon as the SDK has an account the
 * gate returns RESULT_OK, so the caller resumes what it was doing (its request code says what).
 */
public class LoginActivity extends BaseActivity {

	private static final String MESSAGE = "message";

	public static void startActivity(Activity activity, String message, boolean needResult, int requestCode) {
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra(MESSAGE, message);
		if (needResult) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(24, 24, 24, 24);
		text.setText(getIntent().getStringExtra(MESSAGE));
		setContentView(text);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (SdkManager.getCurrentBduss() != null) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
