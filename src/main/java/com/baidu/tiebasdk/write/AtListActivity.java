/*
 * A screen with a search field over a list of matching users. A text watcher on the field and the
 * list listeners are attached in onCreate, and suggest runs a BdAsyncTask that posts the query,
 * parses the "uname" array into MetaData and hands the list to AtAdapter. Each new suggest cancels
 * the previous task, and onDestroy removes the pending runnables and cancels the task. After each
 * result, mGetImageRunnble is posted to load the rows' portraits.
 */
package com.baidu.tiebasdk.write;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.tiebasdk.BaseActivity;
import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.data.Config;
import com.baidu.tiebasdk.data.MetaData;
import com.baidu.tiebasdk.util.AsyncImageLoader;
import com.baidu.tiebasdk.util.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The @-user picker: typed text asks the server for matching users ("c/u/user/sug"); the one tapped comes
 * back as the extras "name_show", "name", "id" and "portrait".
 */
public class AtListActivity extends BaseActivity {

	/**
	 * These fields are package-visible so that the listener classes built in onCreate can reach
	 * them.
	 */
	EditText mEditText;
	ListView mListView;
	Button mDelete;
	String mPreEditString = "";
	/**
	 * The handler is made along with the activity, so its runnables run on that thread's looper.
	 */
	final Handler mHandler = new Handler();
	final AtAdapter mAdapter = new AtAdapter();
	final Runnable mGetImageRunnble = new LoadPortraitRunnable(this);
	final Runnable mSuggestRunnable = new Runnable() {
		@Override
		public void run() {
			// The text is trimmed each time, so spaces at either end do not change the query.
			suggest(mEditText.getText().toString().trim());
		}
	};
	private BdAsyncTask<Object, Object, ArrayList<MetaData>> mSuggestTask;

	public static void startActivityForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, AtListActivity.class), requestCode);
	}

	public static String getNameShow(Intent data) {
		return data == null ? null : data.getStringExtra("name_show");
	}

	/** The users found, each with its portrait. */
	final class AtAdapter extends BaseAdapter {
		ArrayList<MetaData> users = new ArrayList<MetaData>();
		private final AsyncImageLoader loader = new AsyncImageLoader(AtListActivity.this);

		AsyncImageLoader getImageLoader() {
			return loader;
		}

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int i) {
			// An index past the end gives null instead of an exception.
			return i < users.size() ? users.get(i) : null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convert, ViewGroup parent) {
			// A new row is built on every call, and convert is not reused.
			LinearLayout row = new LinearLayout(AtListActivity.this);
			ImageView portrait = new ImageView(AtListActivity.this);
			// The portrait id is kept as the view's tag; no picture is set here.
			portrait.setTag(users.get(i).getPortrait());
			TextView name = new TextView(AtListActivity.this);
			name.setText(users.get(i).getName_show());
			// 48 is in pixels, not dp.
			row.addView(portrait, new LinearLayout.LayoutParams(48, 48));
			row.addView(name);
			return row;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		Button close = new Button(this);
		close.setText(TiebaSDK.getStringIdByName(this, "back"));
		close.setOnClickListener(new CloseClickListener(this));
		mEditText = new EditText(this);
		mEditText.addTextChangedListener(new SearchTextWatcher(this));
		mDelete = new Button(this);
		mDelete.setText(TiebaSDK.getStringIdByName(this, "delete"));
		mDelete.setVisibility(View.GONE);
		mDelete.setOnClickListener(new ClearClickListener(this));
		bar.addView(close);
		bar.addView(mEditText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(mDelete);
		root.addView(bar);
		mListView = new ListView(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AtItemClickListener(this));
		mListView.setOnScrollListener(new AtScrollListener(this));
		root.addView(mListView);
		setContentView(root);
	}

	@Override
	protected void onDestroy() {
		// Removing both runnables keeps them from running after the activity is gone.
		mHandler.removeCallbacks(mSuggestRunnable);
		mHandler.removeCallbacks(mGetImageRunnble);
		if (mSuggestTask != null) {
			mSuggestTask.cancel();
		}
		super.onDestroy();
	}

	void suggest(final String query) {
		if (mSuggestTask != null) {
			mSuggestTask.cancel();
		}
		mSuggestTask = new BdAsyncTask<Object, Object, ArrayList<MetaData>>() {
			@Override
			protected ArrayList<MetaData> doInBackground(Object... params) {
				ArrayList<MetaData> users = new ArrayList<MetaData>();
				// An empty query gives an empty list without a request, which clears the shown
				// list.
				if (query.length() == 0) {
					return users;
				}
				HttpRequest request = new HttpRequest(Config.SERVER_ADDRESS + "c/u/user/sug");
				request.addPostData("q", query);
				request.setNeedSig(true);
				// A failed request gives null, which the parse rejects, so the list comes out
				// empty; a bad entry part way through keeps the users already added.
				String text = request.postNetData();
				try {
					JSONArray list = new JSONObject(text).getJSONArray("uname");
					for (int i = 0; i < list.length(); i++) {
						MetaData m = new MetaData();
						m.parserJson(list.getJSONObject(i));
						users.add(m);
					}
				} catch (Exception e) {
					// no users found
				}
				return users;
			}

			@Override
			protected void onPostExecute(ArrayList<MetaData> users) {
				// The list is replaced, not merged.
				mAdapter.users = users;
				mAdapter.notifyDataSetChanged();
				// Portraits are loaded only after the rows are shown.
				mHandler.post(mGetImageRunnble);
			}
		};
		mSuggestTask.execute();
	}
}
