/*
 * Static bitmap helpers: they load from resources, SDK files or content uris, shrink a bitmap to a
 * maximum side, turn it a quarter turn or mirror it.
 */
package com.baidu.tiebasdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.InputStream;

/**
 * Bitmap helpers: load, scale, rotate and flip.
 */
public class ImageUtil {

	public static Bitmap getResBitmap(Context context, int resId) {
		try {
			// A decoding exception gives null.
			return BitmapFactory.decodeResource(context.getResources(), resId);
		} catch (Exception e) {
			return null;
		}
	}

	/** Scales down so neither side exceeds max; a smaller bitmap is returned as it is. */
	public static Bitmap scaleBitmap(Bitmap bitmap, int max) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w <= max && h <= max) {
			return bitmap;
		}
		// The smaller ratio keeps the aspect: 3200x1200 with max 1600 gives scale 0.5 and so
		// 1600x600; Math.max keeps a very thin side at least 1 pixel.
		float scale = Math.min(max / (float) w, max / (float) h);
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
	}

	/** 0 turns left (-90 degrees), 1 turns right (90). */
	public static Bitmap rotateBitmap(Bitmap bitmap, int direction) {
		Matrix m = new Matrix();
		// Any direction other than 0 turns right.
		m.postRotate(direction == 0 ? -90 : 90);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	/** 2 flips left to right, 3 top to bottom. */
	public static Bitmap flipBitmap(Bitmap bitmap, int direction) {
		Matrix m = new Matrix();
		// Any value other than 2 flips top to bottom.
		if (direction == 2) {
			m.postScale(-1, 1);
		} else {
			m.postScale(1, -1);
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	public static Bitmap loadBitmapFromFile(String name, int maxSize) {
		// A missing file gives null, which scaleBitmap passes through.
		return scaleBitmap(ImageFileUtil.loadBitmap(null, name), maxSize);
	}

	public static Bitmap loadBitmapFromUri(Context context, Uri uri, int maxSize) throws Exception {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return scaleBitmap(BitmapFactory.decodeStream(in), maxSize);
		} finally {
			// The stream is closed even when decoding throws.
			in.close();
		}
	}
}
