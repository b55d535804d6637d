package com.baidu.tiebasdk.pb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.widget.ImageView.BdImage;
import com.baidu.tbadk.imageManager.TbImageCallback;
import com.baidu.tiebasdk.BaseActivity;
import com.baidu.tiebasdk.data.PbData;
import com.baidu.tiebasdk.util.AsyncImageLoader;

import java.util.ArrayList;

/**
 * A thread's pictures full size, from the one tapped; a tap shows the next.
 */
public class ImageActivity extends BaseActivity {

	ArrayList<String> mUrls;
	int mIndex;
	ImageView mImage;
	TextView mCount;
	private AsyncImageLoader mLoader;

	public static void startActivity(Context context, ArrayList urls, int index, PbData data) {
		Intent intent = new Intent(context, ImageActivity.class);
		intent.putStringArrayListExtra("url", urls);
		intent.putExtra("index", index);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUrls = getIntent().getStringArrayListExtra("url");
		mIndex = Math.max(0, getIntent().getIntExtra("index", 0));
		mLoader = new AsyncImageLoader(this);
		mLoader.setBigImage(true);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mCount = new TextView(this);
		mImage = new ImageView(this);
		mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(mIndex + 1);
			}
		});
		root.addView(mCount);
		root.addView(mImage);
		setContentView(root);
		show(mIndex);
	}

	void show(int index) {
		if (mUrls == null || mUrls.isEmpty()) {
			return;
		}
		mIndex = index % mUrls.size();
		mCount.setText((mIndex + 1) + "/" + mUrls.size());
		final String url = mUrls.get(mIndex);
		mImage.setTag(url);
		BdImage image = mLoader.loadImage(url, new TbImageCallback() {
			@Override
			public void imageLoaded(BdImage img, String u, boolean big) {
				if (img != null && u.equals(mImage.getTag())) {
					img.drawImageAsBackgroundResource(mImage);
				}
			}
		});
		if (image != null) {
			image.drawImageAsBackgroundResource(mImage);
		}
	}
}
