package com.baidu.tiebasdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.widget.ImageView.BdImage;
import com.baidu.tbadk.imageManager.ImageCache;
import com.baidu.tbadk.imageManager.TbImageCallback;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images by url for the lists: from memory at once when there, else fetched in the background,
 * scaled to the set size, kept in memory and handed to the callback.
 */
public class AsyncImageLoader {

	private final Context context;
	private boolean bigImage = false;
	private int maxWidth = 200;
	private int maxHeight = 200;

	public AsyncImageLoader(Context context) {
		this.context = context;
	}

	/** Whether this loader is for big images. */
	public void setBigImage(boolean big) {
		bigImage = big;
	}

	/** The largest size an image is kept at. */
	public void setMaxSize(int width, int height) {
		maxWidth = width;
		maxHeight = height;
	}

	public BdImage loadImage(final String url, final TbImageCallback callback) {
		if (url == null || url.length() == 0) {
			return null;
		}
		BdImage cached = ImageCache.getInstance().getImage(url);
		if (cached != null) {
			return cached;
		}
		new BdAsyncTask<Object, Object, BdImage>() {
			@Override
			protected BdImage doInBackground(Object... params) {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.setConnectTimeout(10000);
					c.setReadTimeout(20000);
					byte[] data = ImageFileUtil.readAll(c.getInputStream());
					Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (b == null) {
						return null;
					}
					b = ImageUtil.scaleBitmap(b, Math.max(maxWidth, maxHeight));
					return new BdImage(b, false, url);
				} catch (Exception e) {
					TiebaLog.e("AsyncImageLoader", "loadImage", String.valueOf(e));
					return null;
				}
			}

			@Override
			protected void onPostExecute(BdImage image) {
				ImageCache.getInstance().putImage(url, image);
				if (callback != null) {
					callback.imageLoaded(image, url, bigImage);
				}
			}
		}.execute();
		return null;
	}
}
