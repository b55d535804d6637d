package com.baidu.tiebasdk.frs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.widget.ImageView.BdImage;
import com.baidu.tbadk.imageManager.TbImageCallback;
import com.baidu.tiebasdk.BaseActivity;
import com.baidu.tiebasdk.SdkManager;
import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.data.ThreadData;
import com.baidu.tiebasdk.pb.NewPbActivity;
import com.baidu.tiebasdk.util.AsyncImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A photo forum's screen: the forum's picture threads ("c/f/frs/photolist", photo_data's thread_list),
 * each with its title and first picture; a tap opens the thread.
 */
public class FrsImageActivity extends BaseActivity {

	ListView mList;
	final ArrayList<ThreadData> mThreads = new ArrayList<ThreadData>();
	private AsyncImageLoader mImageLoader;

	public static void startAcitivity(Context context, String forumName, String from, int flag) {
		Intent intent = new Intent(context, FrsImageActivity.class);
		intent.putExtra(FrsActivity.NAME, forumName);
		intent.putExtra(FrsActivity.FROM, from);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageLoader = new AsyncImageLoader(this);
		mList = new ListView(this);
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mThreads.size();
			}

			@Override
			public Object getItem(int position) {
				return mThreads.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convert, ViewGroup parent) {
				ThreadData thread = mThreads.get(position);
				LinearLayout row = new LinearLayout(FrsImageActivity.this);
				ImageView picture = new ImageView(FrsImageActivity.this);
				row.addView(picture);
				TextView title = new TextView(FrsImageActivity.this);
				title.setText(thread.getTitle());
				title.setPadding(16, 16, 16, 16);
				row.addView(title);
				String url = thread.getThreadItems().isEmpty() ? null : thread.getThreadItems().get(0).getPicUrl();
				BdImage image = mImageLoader.loadImage(url, new TbImageCallback() {
					@Override
					public void imageLoaded(BdImage loaded, String url, boolean flag) {
						if (loaded != null) {
							notifyDataSetChanged();
						}
					}
				});
				if (image != null) {
					image.drawImageTo(picture);
				}
				return row;
			}
		};
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewPbActivity.startFromThread(FrsImageActivity.this, mThreads.get(position), FrsActivity.FRS_TO_PB, 18003, false, false, false);
			}
		});
		setContentView(mList);
		final String name = getIntent().getStringExtra(FrsActivity.NAME);
		SdkManager.getInstance().removePendingKey(name);
		new BdAsyncTask<Object, Object, String>() {
			@Override
			protected String doInBackground(Object... params) {
				return TiebaSDK.getPhotoThreads(name, 0, 30, 30);
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.optInt("error_code") != 0) {
						showToast(json.optString("error_msg"));
					}
					JSONObject photos = json.optJSONObject("photo_data");
					JSONArray list = photos == null ? null : photos.optJSONArray("thread_list");
					for (int i = 0; list != null && i < list.length(); i++) {
						ThreadData thread = new ThreadData();
						thread.parserJson(list.getJSONObject(i));
						mThreads.add(thread);
					}
				} catch (Exception e) {
					showToast(getString(TiebaSDK.getStringIdByName(FrsImageActivity.this, "neterror")));
				}
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}
}
