package com.baidu.tiebasdk.pb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.tiebasdk.BaseActivity;
import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.data.ThreadData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A thread's screen: its title and posts (TiebaSDK.getThreadDetail), host-only when asked, and a reply box
 * (TiebaSDK.replyPost). The result carries the thread id back ("tid").
 */
public class NewPbActivity extends BaseActivity {

	static final String THREAD_ID = "thread_id";
	static final String POST_ID = "post_id";
	static final String HOST_ONLY = "host_only";
	static final String IS_AD = "is_ad";

	TextView mTitle;
	ListView mList;
	EditText mReply;
	Button mSend;
	final ArrayList<String> mPosts = new ArrayList<String>();
	ArrayAdapter<String> mAdapter;
	String mThreadId;
	String mForumId;
	String mForumName;

	public static void startNormal(Context context, String threadId, String postId, String from) {
		Intent intent = new Intent(context, NewPbActivity.class);
		intent.putExtra(THREAD_ID, threadId);
		intent.putExtra(POST_ID, postId);
		intent.putExtra("st_type", from);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** From a forum's list; the result comes back with requestCode. */
	public static void startFromThread(Activity activity, ThreadData thread, String from, int requestCode, boolean hostOnly,
			boolean hostMenu, boolean isAd) {
		Intent intent = new Intent(activity, NewPbActivity.class);
		intent.putExtra(THREAD_ID, thread.getTid());
		intent.putExtra("st_type", from);
		intent.putExtra(HOST_ONLY, hostOnly);
		intent.putExtra(IS_AD, isAd);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mThreadId = getIntent().getStringExtra(THREAD_ID);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mTitle = new TextView(this);
		root.addView(mTitle);
		mList = new ListView(this);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mPosts);
		mList.setAdapter(mAdapter);
		root.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		mReply = new EditText(this);
		bar.addView(mReply, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		mSend = new Button(this);
		mSend.setText(TiebaSDK.getStringIdByName(this, "send_reply"));
		mSend.setOnClickListener(v -> reply());
		bar.addView(mSend);
		root.addView(bar);
		setContentView(root);
		Intent result = new Intent();
		result.putExtra("tid", mThreadId);
		result.putExtra("type", 1);
		setResult(RESULT_OK, result);
		load();
	}

	void load() {
		final boolean hostOnly = getIntent().getBooleanExtra(HOST_ONLY, false);
		final String postId = getIntent().getStringExtra(POST_ID);
		new BdAsyncTask<Object, Object, String>() {
			@Override
			protected String doInBackground(Object... params) {
				return TiebaSDK.getThreadDetail(mThreadId, postId, 1, 30, false, true, hostOnly);
			}

			@Override
			protected void onPostExecute(String result) {
				show(result);
			}
		}.execute();
	}

	void show(String result) {
		mPosts.clear();
		try {
			JSONObject json = new JSONObject(result);
			JSONObject forum = json.optJSONObject("forum");
			if (forum != null) {
				mForumId = forum.optString("id");
				mForumName = forum.optString("name");
			}
			JSONObject thread = json.optJSONObject("thread");
			mTitle.setText(thread == null ? "" : thread.optString("title"));
			JSONArray posts = json.optJSONArray("post_list");
			for (int i = 0; posts != null && i < posts.length(); i++) {
				JSONObject p = posts.getJSONObject(i);
				StringBuilder sb = new StringBuilder();
				JSONArray content = p.optJSONArray("content");
				for (int j = 0; content != null && j < content.length(); j++) {
					sb.append(content.getJSONObject(j).optString("text"));
				}
				JSONObject author = p.optJSONObject("author");
				mPosts.add(p.optInt("floor") + " " + (author == null ? "" : author.optString("name_show")) + ": " + sb);
			}
		} catch (Exception e) {
			showToast(getString(TiebaSDK.getStringIdByName(this, "neterror")));
		}
		mAdapter.notifyDataSetChanged();
	}

	void reply() {
		final String content = mReply.getText().toString().trim();
		if (content.length() == 0) {
			showToast(getString(TiebaSDK.getStringIdByName(this, "content_empty")));
			return;
		}
		new BdAsyncTask<Object, Object, String>() {
			@Override
			protected String doInBackground(Object... params) {
				return TiebaSDK.replyPost(content, null, mForumName, mForumId, mThreadId, null, null, null);
			}

			@Override
			protected void onPostExecute(String result) {
				mReply.setText("");
				load();
			}
		}.execute();
	}
}
