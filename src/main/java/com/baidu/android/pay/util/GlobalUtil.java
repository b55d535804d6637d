/*
 * Static helpers for activity dialogs, custom toasts, hiding the soft keyboard and building a
 * version string. safeShowDialog stores the text to display in the public showStr field before
 * asking the activity to show the dialog, so the dialog-building code can read it;
 * safeDismissDialog clears it and removes the dialog. Both catch any exception and log it instead
 * of throwing. The toast overloads funnel into the four-argument form, which inflates a layout
 * looked up by name through ResourceUtil.
 */
package com.baidu.android.pay.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pay.resource.ResourceUtil;

@SuppressLint({ "InlinedApi", "NewApi" })
public final class GlobalUtil {
	// Shared between safeShowDialog and the code that builds the dialog; reset to empty on
	// dismiss.
	public static String showStr = ""; // 记录对话框中显示的内容

	// Created once from the application context on the first toast, then reused by every later
	// call.
	private static LayoutInflater layoutInflater;

	private GlobalUtil() {
	}

	/**
	 * 安全显示对话框，捕获显示时抛出的异常
	 * 
	 * @param context
	 * @param id
	 * @param str
	 */
	public static void safeShowDialog(Activity context, int id, String str) {

		try {
			// Set before showDialog so the text is in place when the dialog for this id is
			// created.
			showStr = str;
			LogUtil.logd("showStr=" + showStr);
			context.showDialog(id);
		} catch (Exception e) {
			LogUtil.e("Pay", "dialog Exception", e);
		}
	}

	public static void safeDismissDialog(Activity target, int id) {
		try {
			showStr = "";
			// removeDialog drops the activity's saved dialog, so the next showDialog for this id
			// builds it again with the then-current showStr.
			target.removeDialog(id);
		} catch (Exception e) {
			LogUtil.e("Pay", "dialog Exception", e);
		}
	}

	/**
	 * 
	 * 显示Toast
	 * 
	 * @param ctx
	 * @param m
	 */
	public static void toast(Context ctx, CharSequence m) {
		toast(ctx, m, 0);
	}

	/**
	 * 显示Toast
	 * 
	 * @see Toast
	 * @param ctx
	 * @param m
	 * @param duration
	 *            0 : Toast.LENGTH_SHORT, 1 : Toast.LENGTH_LONG
	 */
	public static void toast(Context ctx, CharSequence m, int duration) {
		// An icon of -1 means no icon, since only positive resource ids are applied.
		toast(ctx, m, -1, duration);
	}

	/**
	 * 显示Toast
	 * 
	 * @param ctx
	 * @param m
	 * @param icon
	 * @param duration
	 */
	public static void toast(Context ctx, CharSequence m, int icon,
			int duration) {
		if (layoutInflater == null) {
			layoutInflater = LayoutInflater.from(ctx.getApplicationContext());
		}
		// The layout id is resolved by name at runtime; the layout must contain a TextView with
		// android.R.id.message and, when an icon is given, an ImageView with android.R.id.icon.
		int viewResId = ResourceUtil.getLayoutId(ctx, "ebpay_toast");
		View view = layoutInflater.inflate(viewResId, null);

		TextView tv = (TextView) view.findViewById(android.R.id.message);
		tv.setText(m);
		if (icon > 0) {
			ImageView iv = (ImageView) view.findViewById(android.R.id.icon);
			iv.setImageResource(icon);
			iv.setVisibility(View.VISIBLE);
		}
		Toast toast = new Toast(ctx);
		toast.setDuration(duration);
		toast.setView(view);
		toast.show();
	}

	/**
	 * 
	 * 隐藏键盘
	 * 
	 * @param act
	 */
	public static void hideKeyboard(Activity act) {
		// The keyboard is hidden only when some view has focus, because its window token is
		// required.
		InputMethodManager imm = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			View view = act.getCurrentFocus();
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public static String getVersion() {
		String productName = "ExampleCorpWallet";
		String platName = "-Android";
		String plugin = "-common";
		String version = "1.0.3.2";
		// Each suffix already begins with a hyphen, so only the separator between name and version
		// is added here.
		return productName + "-" + version + platName + plugin;
	}
}
