/*
 * Starts a target activity for a result and passes the reply to a callback. launch copies the
 * current activity's extras into the new intent and records a fresh request code. onActivityResult
 * accepts only that code, reads the result code, description and extra data, and calls the
 * callback once. launch must run before a result can match.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class ActivityLauncher implements ActivityResultHandler {

	private int requestCode;

	private Callback callback;

	private Class<?> activityClass;

	/**
	 * Shared by all instances and pre-incremented in launch, so the first launch uses 1001 and the
	 * next 1002, keeping codes distinct.
	 */
	private static int requestCodeCounter = 1000;

	public static final String KEY_RESULT_CODE = "intent_key_callback_result_code";

	public static final String KEY_RESULT_DESC = "intent_key_callback_result_desc";


	public static final String KEY_EXTRA_DATA = "intent_key_callback_extradata";

    public ActivityLauncher(Callback callback , Class<?> activityClass)
    {
        this.callback = callback;
        this.activityClass = activityClass;
    }

    /**
     * Forwards the caller's extras so the launched activity gets the same input.
     */
    private Intent createLaunchIntent(Activity current)
    {
        Intent intent = new Intent();
        Bundle sourceBundle = current.getIntent().getExtras();
        if(sourceBundle != null)
        {
            intent.putExtras(sourceBundle);
        }
        intent.setClass(current,activityClass);
        return intent;
    }


	@Override
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		boolean result = false;
		// A matching code returns true even after the callback is cleared, so a repeated result is
		// consumed but not reported.
		if (requestCode == this.requestCode) {
			if (callback != null) {
				Intent resultData = data != null ? data
						: new Intent().putExtra(KEY_RESULT_CODE, PlatformSdk2.CODE_CANCELED);
				// A missing data intent reads as a cancel; a missing code reads as 0.
				int code = resultData.getIntExtra(KEY_RESULT_CODE, 0);
				String desc = resultData.getStringExtra(KEY_RESULT_DESC);
				Parcelable extraData = resultData.getParcelableExtra(KEY_EXTRA_DATA);
				callback.onResult(code, desc, extraData);
				// Clearing it limits each launcher to one callback.
				callback = null;
			}
			result = true;
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void launch(Activity activity) {
		requestCode = ++ requestCodeCounter;
		activity.startActivityForResult(createLaunchIntent(activity), requestCode);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
