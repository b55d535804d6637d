/*
 * Loads bitmaps from HTTP URLs on AsyncTasks and keeps them in two cache levels. The first is an
 * access-ordered map of up to 1000 strong references. Entries evicted from it move into a map of
 * SoftReferences that the garbage collector may clear. display and displayInAdapter check both
 * levels and start a download task on a miss. The task caches the result, then either sets it on
 * the ImageView or asks the adapter to redraw. Every display call also pushes back a delayed
 * Handler task that empties both caches.
 */
package com.bridetra.platform.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bridetra.platform.adapter.NumberBoxAdapter.NumberBoxHolder;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ImageLoader {

	/**
	 * Created with accessOrder true, so the eldest entry is the least recently accessed. When a
	 * put brings the size to 1001, that eldest entry moves to softCache and is removed, which
	 * keeps at most 1000 strong entries.
	 */
	private HashMap<String, Bitmap> memoryCache = new LinkedHashMap<String, Bitmap>(
			500, 0.75f, true) {

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			if (size() > 1000) {
				softCache.put(eldest.getKey(),
						new SoftReference<Bitmap>(eldest.getValue()));
				return true;
			}
			return false;
		}
	};

	/**
	 * Holds bitmaps evicted from memoryCache, keyed by url, which the garbage collector may clear
	 * under memory pressure.
	 */
	private ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			500);
	private Runnable clearCacheTask = new Runnable() {
		public void run() {
			clearCaches();
		}
	};
	/**
	 * Bound to the looper of the thread that constructs the loader, so clearCacheTask runs on that
	 * thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Removing the pending task before posting makes this a debounce. Both caches are emptied only
	 * 1,000,000 ms (about 16.7 minutes) after the most recent display call.
	 */
	private void scheduleCacheClear() {
		handler.removeCallbacks(clearCacheTask);
		handler.postDelayed(clearCacheTask, 1000000);
	}

	private void clearCaches() {
		memoryCache.clear();
		softCache.clear();
	}

	public Bitmap get(String url) {
		Bitmap bitmap = getFromMemory(url);

		if (bitmap == null) {
			bitmap = getFromSoft(url);
		}
		return bitmap;
	}

	/**
	 * A reference whose bitmap has been collected is dropped from the map. A live hit stays only
	 * in softCache and is not moved back to memoryCache.
	 */
	private Bitmap getFromSoft(String url) {
		Bitmap bitmap = null;
		SoftReference<Bitmap> reference = softCache.get(url);
		if (reference != null) {
			bitmap = reference.get();
			if (bitmap == null) {
				softCache.remove(url);
			}
		}
		return bitmap;
	}

	/**
	 * A hit is removed and re-put under the lock, so it sits at the most recent end and is evicted
	 * last.
	 */
	private Bitmap getFromMemory(String url) {
		Bitmap bitmap = null;
		synchronized (memoryCache) {
			bitmap = memoryCache.get(url);
			if (bitmap != null) {
				memoryCache.remove(url);
				memoryCache.put(url, bitmap);
			}
		}

		return bitmap;
	}

	/**
	 * A null url is ignored. On a miss, the task does not touch holder. It caches the bitmap and
	 * calls notifyDataSetChanged, so the adapter's redraw calls this method again and finds the
	 * bitmap in memory.
	 */
	public void displayInAdapter(String url, BaseAdapter adapter, NumberBoxHolder holder) {
		if (url == null) {
			return;
		}
		scheduleCacheClear();

		Bitmap bitmap = get(url);

		if (bitmap == null) {
			new AdapterImageTask().execute(url, adapter, holder);
		} else {
			holder.logo.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * On a miss, the view keeps its current image until the download task sets the result.
	 */
	public void display(String url, ImageView imageView) {
		scheduleCacheClear();
		
		Bitmap bitmap = get(url);
		
		if (bitmap == null) {
			new ImageViewTask().execute(url, imageView);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	public void cacheBitmap(String url, Bitmap bitmap) {
		if (bitmap != null && url != null) {
			synchronized (memoryCache) {
				memoryCache.put(url, bitmap);
			}
		}
	}

	/**
	 * Receives url and adapter as params[0] and params[1]. It stores them in fields during
	 * doInBackground so onPostExecute can use them.
	 */
	class AdapterImageTask extends AsyncTask {

		String url;
		BaseAdapter adapter;

		@Override
		protected Object doInBackground(Object... params) {
			return loadBitmap(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showBitmap((Bitmap) result);
		}

		protected Bitmap loadBitmap(Object... params) {
			url = (String) params[0];
			adapter = (BaseAdapter) params[1];
			return downloadBitmap(url);
		}

		protected void showBitmap(Bitmap bitmap) {
			if (bitmap != null) {
				cacheBitmap(url, bitmap);

				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Blocking; the tasks call it from doInBackground. Connect and read timeouts are 3000 ms each.
	 * It returns null for a url without "http", a non-200 status, a missing entity, an undecodable
	 * stream or an IO or protocol error. The client is closed on every path.
	 */
	@SuppressLint("NewApi")
	public Bitmap downloadBitmap(String url) {

		final AndroidHttpClient client = AndroidHttpClient
				.newInstance("Android");

		HttpParams parameters = client.getParams();
		int timeout = 3000;
		HttpConnectionParams.setConnectionTimeout(parameters, timeout);
		HttpConnectionParams.setSoTimeout(parameters, timeout);

		HttpGet request = null;

		try {
			request = new HttpGet(url);

			// Rejects a url that has no "http" anywhere, such as a bare relative path, before any
			// network call.
			if (!url.contains("http")) {
				return null;
			}

			HttpResponse response = client.execute(request);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				Log.d("ImageLoader", "func [loadImage] stateCode=" + statusCode);
				return null;
			}

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent();
					final Bitmap bitmap = BitmapFactory
							.decodeStream(inputStream);
					return bitmap;

				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					// Consumes the entity even after decoding, so the connection is released
					// whether or not decodeStream succeeded.
					entity.consumeContent();
				}
			}
		} catch (ClientProtocolException e) {
			// Aborting the request frees its connection before the client is closed in finally.
			if (request != null) {
				request.abort();
			}
			e.printStackTrace();
		} catch (IOException e) {
			if (request != null) {
				request.abort();
			}
			e.printStackTrace();
		} finally {
			client.close();
		}
		return null;
	}

	/**
	 * Follows the same flow as AdapterImageTask, but sets the bitmap directly on the view. A null
	 * result leaves the view unchanged and caches nothing.
	 */
	class ImageViewTask extends AsyncTask {

		String url;
		ImageView imageView;

		@Override
		protected Object doInBackground(Object... params) {
			return loadBitmap(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showBitmap((Bitmap) result);
		}

		protected Bitmap loadBitmap(Object... params) {
			url = (String) params[0];
			imageView = (ImageView) params[1];
			return downloadBitmap(url);
		}

		protected void showBitmap(Bitmap bitmap) {
			if (bitmap != null) {
				cacheBitmap(url, bitmap);

				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
