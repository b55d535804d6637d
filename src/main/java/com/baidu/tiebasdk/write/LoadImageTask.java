package com.baidu.tiebasdk.write;

import android.graphics.Bitmap;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.tiebasdk.util.ImageFileUtil;
import com.baidu.tiebasdk.util.ImageUtil;

/**
 * Loads the picture the editor saved under this name into the compose screen; it also becomes the file
 * that is uploaded ("tieba_resized_image_sdk").
 */
final class LoadImageTask extends BdAsyncTask<Object, Object, Bitmap> {

	private final WriteActivity activity;
	private final String fileName;

	LoadImageTask(WriteActivity activity, String fileName) {
		this.activity = activity;
		this.fileName = fileName;
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		Bitmap full = ImageFileUtil.loadBitmap(null, fileName);
		if (full == null) {
			return null;
		}
		if (!"tieba_resized_image_sdk".equals(fileName)) {
			ImageFileUtil.saveBitmap("tieba_resized_image_sdk", full);
		}
		return ImageUtil.scaleBitmap(full, 600);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		activity.mImageTask = null;
		activity.stopLoadImage(bitmap);
	}
}
