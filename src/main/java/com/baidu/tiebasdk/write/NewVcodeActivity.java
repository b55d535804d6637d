package com.baidu.tiebasdk.write;

import android.app.Activity;

import com.baidu.tiebasdk.model.WriteModel;

/**
 * The captcha screen for the newer captcha type ("4"); it asks and answers as VcodeActivity does.
 */
public class NewVcodeActivity extends VcodeActivity {

	public static void startActivityForResult(Activity activity, WriteModel model, boolean isAd, int requestCode) {
		start(activity, NewVcodeActivity.class, model, isAd, requestCode);
	}

	public static void startActivityForResult(Activity activity, WriteModel model, int requestCode) {
		start(activity, NewVcodeActivity.class, model, false, requestCode);
	}

}
