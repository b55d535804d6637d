package com.baidu.tiebasdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.baidu.tiebasdk.SdkManager;
import com.baidu.tiebasdk.TiebaSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The SDK's image files, kept by name in its folder on the external storage (the app's cache folder when
 * there is none).
 */
public class ImageFileUtil {

	/** Images are saved no wider or higher than this. */
	private static final int MAX_SIZE = 1600;

	private static File dir() {
		Context app = SdkManager.getApp();
		File base = app.getExternalFilesDir(null);
		if (base == null) {
			base = app.getCacheDir();
		}
		File dir = new File(base, "tieba");
		dir.mkdirs();
		return dir;
	}

	public static boolean isSdCardReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSdCardErrorMessage() {
		Context app = SdkManager.getApp();
		return app.getString(TiebaSDK.getStringIdByName(app, "error_sd_error"));
	}

	public static File getFile(String name) {
		return new File(dir(), name);
	}

	public static File getTempImageFile(String name) {
		return getFile(name);
	}

	/** A new empty file under this name, or null when it cannot be made. */
	public static File createFile(String name) {
		try {
			File f = getFile(name);
			if (f.exists()) {
				f.delete();
			}
			return f.createNewFile() ? f : null;
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] readFileBytes(File file) {
		try {
			return readAll(new FileInputStream(file));
		} catch (Exception e) {
			return null;
		}
	}

	/** All of the stream's bytes; the stream is closed after. */
	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** The file's bytes as single-byte characters (see Md5Util.md5). */
	public static String readFileAsString(File file) {
		byte[] data = readFileBytes(file);
		return data == null ? null : new String(data, java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	/** Decodes the stream, scales it down to fit MAX_SIZE and saves it as a JPEG; the path, or null. */
	public static String saveResizedImage(String name, InputStream in) {
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap == null) {
				return null;
			}
			bitmap = ImageUtil.scaleBitmap(bitmap, MAX_SIZE);
			return saveBitmap(name, bitmap);
		} catch (Exception e) {
			TiebaLog.e("ImageFileUtil", "saveResizedImage", e.getMessage());
			return null;
		}
	}

	public static String saveBitmap(String name, Bitmap bitmap) {
		try {
			File f = getFile(name);
			FileOutputStream out = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
			return f.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}

	/** The image under name in folder path (the SDK's folder when path is null). */
	public static Bitmap loadBitmap(String path, String name) {
		File f = path == null ? getFile(name) : new File(path, name);
		return f.exists() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
	}
}
