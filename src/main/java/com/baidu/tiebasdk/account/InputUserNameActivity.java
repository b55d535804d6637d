package com.baidu.tiebasdk.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.tiebasdk.BaseActivity;
import com.baidu.tiebasdk.SdkManager;
import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.data.AccountData;
import com.baidu.tiebasdk.data.Config;
import com.baidu.tiebasdk.util.DatabaseService;
import com.baidu.tiebasdk.util.HttpRequest;

/**
 * For an account that is signed in (it has a BDUSS) but has no user name yet: the user picks one, the
 * server takes it, and the caller gets RESULT_OK.
 */
public class InputUserNameActivity extends BaseActivity {

	EditText mName;
	Button mOk;

	public static void startActivity(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, InputUserNameActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mName = new EditText(this);
		mOk = new Button(this);
		mOk.setText(TiebaSDK.getStringIdByName(this, "confirm"));
		mOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new FillNameTask().execute(mName.getText().toString().trim());
			}
		});
		root.addView(mName);
		root.addView(mOk);
		setContentView(root);
	}

	private final class FillNameTask extends BdAsyncTask<String, Object, HttpRequest> {

		private String name;

		@Override
		protected HttpRequest doInBackground(String... params) {
			name = params[0];
			HttpRequest request = new HttpRequest(Config.SERVER_ADDRESS + "c/s/filluname");
			request.addPostData("un", name);
			// Without a name SdkManager gives no BDUSS, so the account's is sent here.
			if (SdkManager.getCurrentAccount() != null) {
				request.addPostData("BDUSS", SdkManager.getCurrentAccount().getBDUSS());
			}
			request.setNeedSig(true);
			request.postNetData();
			return request;
		}

		@Override
		protected void onPostExecute(HttpRequest request) {
			AccountData account = SdkManager.getCurrentAccount();
			if (request.isRequestSuccess() && account != null) {
				account.setAccount(name);
				DatabaseService.saveAccount(account);
				setResult(RESULT_OK);
				finish();
			} else {
				showToast(request.getErrorMsg());
			}
		}
	}
}
