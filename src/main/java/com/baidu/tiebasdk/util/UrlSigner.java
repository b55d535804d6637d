package com.baidu.tiebasdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.baidu.tiebasdk.TiebaSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Request signing ("sig": the MD5 of the fields sorted by name, each as name=value) and small UI helpers
 * the screens share.
 */
public class UrlSigner {

	/** Signs the query of a GET url as a whole: "sig" is appended last. */
	public static String sign(String url) {
		int q = url.indexOf('?');
		ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		if (q >= 0) {
			for (String pair : url.substring(q + 1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					list.add(new BasicNameValuePair(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1))));
				}
			}
		}
		return url + (q >= 0 ? "&" : "?") + "sig=" + sig(list);
	}

	static String sig(List<BasicNameValuePair> params) {
		ArrayList<String> parts = new ArrayList<String>();
		for (BasicNameValuePair p : params) {
			if (!"sig".equals(p.getName())) {
				parts.add(p.getName() + "=" + p.getValue());
			}
		}
		Collections.sort(parts);
		StringBuilder sb = new StringBuilder();
		for (String s : parts) {
			sb.append(s);
		}
		try {
			return Md5Util.toMd5(sb.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	/** Whether the forum server answers: true when it does. */
	public static Boolean detect() {
		HttpRequest request = new HttpRequest(com.baidu.tiebasdk.data.Config.SERVER_ADDRESS + "c/s/sync");
		request.setNeedSig(true);
		request.postNetData();
		return Boolean.valueOf(request.isRequestSuccess());
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showQuitDialog(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage(activity.getString(TiebaSDK.getStringIdByName(activity, "quit")))
				.setPositiveButton(activity.getString(TiebaSDK.getStringIdByName(activity, "confirm")), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int w) {
						activity.finish();
					}
				})
				.setNegativeButton(activity.getString(TiebaSDK.getStringIdByName(activity, "cancel")), null)
				.show();
	}

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void hideSoftKeyPad(Context context, View view) {
		InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (im != null && view != null) {
			im.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Shows why posting is forbidden in this forum. */
	public static void showForbidInfo(Activity activity, String info) {
		new AlertDialog.Builder(activity).setMessage(info)
				.setPositiveButton(activity.getString(TiebaSDK.getStringIdByName(activity, "confirm")), null).show();
	}
}
