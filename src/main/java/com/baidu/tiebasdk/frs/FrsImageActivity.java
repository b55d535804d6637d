/*
 * Opens a screen that fetches a forum's picture threads in the background and shows the server's
 * answer as plain text.
 */
package com.baidu.tiebasdk.frs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.tiebasdk.BaseActivity;
import com.baidu.tiebasdk.SdkManager;
import com.baidu.tiebasdk.TiebaSDK;

/**
 * A photo forum's screen: the forum's picture threads ("c/f/frs/photolist") as the server lists them.
 */
public class FrsImageActivity extends BaseActivity {

	TextView mText;

	public static void startAcitivity(Context context, String forumName, String from, int flag) {
		Intent intent = new Intent(context, FrsImageActivity.class);
		intent.putExtra(FrsActivity.NAME, forumName);
		intent.putExtra(FrsActivity.FROM, from);
		// Android needs FLAG_ACTIVITY_NEW_TASK when a context that is not an Activity starts an
		// activity, since that context has no task of its own.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mText = new TextView(this);
		setContentView(mText);
		// Declared final so the background task can read the forum name from the intent.
		final String name = getIntent().getStringExtra(FrsActivity.NAME);
		SdkManager.getInstance().removePendingKey(name);
		new BdAsyncTask<Object, Object, String>() {
			@Override
			protected String doInBackground(Object... params) {
				// Runs off the main thread; whatever it returns is set as the text in
				// onPostExecute, which runs on the main thread.
				return TiebaSDK.getPhotoThreads(name, 0, 30, 30);
			}

			@Override
			protected void onPostExecute(String result) {
				mText.setText(result);
			}
		}.execute();
	}
}
