/*
 * Holds an element's text and link strings, and also has static helpers for getting a picture.
 * takePhoto starts the camera writing to a file and pickAlbumImage opens an image chooser.
 * getResultBitmap then loads the resulting bitmap, and request codes 12001 and 12002 tie each
 * start call to its result handling.
 */
package com.baidu.tbadk.widget.richText;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.baidu.tiebasdk.BaseActivity;
import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.util.ImageFileUtil;
import com.baidu.tiebasdk.util.ImageUtil;
import com.baidu.tiebasdk.util.TiebaLog;

import java.io.File;

import org.json.JSONObject;

public class RichTextUtil {
	private String text;
	private String link;

	public RichTextUtil(String txt, String ln) {
		text = null;
		link = null;
		text = txt;
		link = ln;
	}

	/**
	 * With a non-null obj, optString gives non-null text and link even when the keys are absent.
	 */
	public RichTextUtil(JSONObject obj) {
		text = null;
		link = null;
		if (obj != null) {
			text = obj.optString("text");
			link = obj.optString("link");
		}
	}

	public RichTextUtil() {

	}

	public final void setText(String txt) {
		text = txt;
	}

	public final void setLink(String ln) {
		link = ln;
	}

	/**
	 * When the SD card is not ready, shows the card error message; when the file cannot be
	 * created, shows the SD error string; exceptions are only logged.
	 */
	public static void takePhoto(BaseActivity activity) {
		try {
			if (!ImageFileUtil.isSdCardReady()) {
				activity.showToast(ImageFileUtil.getSdCardErrorMessage());
			} else {
				File f = ImageFileUtil.createFile("camera.jpg");
				if (f != null) {
					Uri uri = Uri.fromFile(f);
					// The camera app saves into that file through the "output" extra, and
					// getCameraBitmap later reads the same file name.
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					intent.putExtra("output", uri);
					activity.startActivityForResult(intent, 12001);
				} else {
					activity.showToast(activity.getString(TiebaSDK.getStringIdByName(activity, "error_sd_error")));
				}
			}
		} catch (Exception e) {
			TiebaLog.e("WriteUtil", "takePhoto", "error = " + e.getMessage());
		}
	}

	public final String getText() {
		return text;
	}

	public final String getLink() {
		return link;
	}

	public final void trimNewlines() {
		if (text != null) {
			// replaceAll matches only line feeds, so carriage returns remain.
			text = text.replaceAll("\n", "");
		}
		if (link != null) {
			link = link.replaceAll("\n", "");
		}
	}

	public static void pickAlbumImage(BaseActivity activity) {
		try {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction("android.intent.action.GET_CONTENT");
			activity.startActivityForResult(intent, 12002);
		} catch (Exception e) {
			TiebaLog.e("WriteUtil", "getAlbumImage", "error = " + e.getMessage());
		}
	}

	private static Bitmap getCameraBitmap(int ex_w) {
		Bitmap bitmap = null;
		try {
			bitmap = ImageUtil.loadBitmapFromFile("camera.jpg", ex_w);
		} catch (Exception e) {
			TiebaLog.e("WriteUtil", "photoResult", "error = " + e.getMessage());
		}
		return bitmap;
	}

	private static Bitmap getAlbumBitmap(Context context, Uri uri, int ex_w) {
		Bitmap bitmap = null;
		try {
			bitmap = ImageUtil.loadBitmapFromUri(context, uri, ex_w);
		} catch (Exception e) {
			TiebaLog.e("WriteUtil", "AlbumImageResult", "error = " + e.getMessage());
		}
		return bitmap;
	}

	/**
	 * Any request code other than 12001 is treated as an album pick, with uri as the chosen
	 * content; a failed load gives null.
	 */
	public static Bitmap getResultBitmap(int requestCode, Context context, Uri uri, int ex_w) {
		if (requestCode == 12001) {
			return getCameraBitmap(ex_w);
		} else {
			return getAlbumBitmap(context, uri, ex_w);
		}
	}
}
