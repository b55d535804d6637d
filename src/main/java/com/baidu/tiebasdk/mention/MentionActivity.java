/*
 * Clears the stored mention and reply counts, fetches the user's replies in the background, and
 * lists each one as its title and content, one per line.
 */
package com.baidu.tiebasdk.mention;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.tiebasdk.BaseActivity;
import com.baidu.tiebasdk.SdkManager;
import com.baidu.tiebasdk.TiebaSDK;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in user's replies and mentions ("c/u/feed/replyme"); opening it clears the counts.
 */
public class MentionActivity extends BaseActivity {

	TextView mText;

	public static void startActivity(Activity activity, int requestCode) {
		// Started for a result, so the caller is told through requestCode when this screen closes.
		activity.startActivityForResult(new Intent(activity, MentionActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mText = new TextView(this);
		setContentView(mText);
		// The counts are reset on open, before the fetch, so they are cleared even if the fetch
		// fails.
		SdkManager.getInstance().resetAtMeCount(0);
		SdkManager.getInstance().resetRelayCount(0);
		new BdAsyncTask<Object, Object, String>() {
			@Override
			protected String doInBackground(Object... params) {
				return TiebaSDK.getReplyMe(1);
			}

			@Override
			protected void onPostExecute(String result) {
				StringBuilder sb = new StringBuilder();
				try {
					JSONArray list = new JSONObject(result).optJSONArray("reply_list");
					// A missing reply_list leaves the text empty.
					for (int i = 0; list != null && i < list.length(); i++) {
						JSONObject r = list.getJSONObject(i);
						sb.append(r.optString("title")).append(": ").append(r.optString("content")).append('\n');
					}
				} catch (Exception e) {
					sb.append(getString(TiebaSDK.getStringIdByName(MentionActivity.this, "neterror")));
				}
				mText.setText(sb);
			}
		}.execute();
	}
}
