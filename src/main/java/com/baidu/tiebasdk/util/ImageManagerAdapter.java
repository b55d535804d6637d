package com.baidu.tiebasdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.adp.widget.ImageView.BdImage;

import java.io.File;

/**
 * Where ImageManager finds images on disk: files in the SDK's folder named by the MD5 of the key.
 */
public class ImageManagerAdapter {

	public static File fileFor(String key) {
		return ImageFileUtil.getFile("img_" + Md5Util.md5(key));
	}

	public BdImage loadImage(String key) {
		if (key == null) {
			return null;
		}
		File f = fileFor(key);
		Bitmap bitmap = f.exists() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
		return bitmap == null ? null : new BdImage(bitmap, false, key);
	}
}
