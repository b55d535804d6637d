/*
 * Routes SDK events to callbacks that the host registers through static setters. Each event method
 * has its own slot: a registered callback gets the event string unchanged, and an empty slot falls
 * back to a shared handler that restarts the host app at its launch activity. The slots are
 * process-wide static fields, so a later setter call replaces the earlier callback for everyone,
 * and passing null brings back the fallback.
 */
package com.bridetra.platform;

import android.content.Intent;

import com.bridetra.platform.util.DkNoProguard;

public class DKProCallbackListener implements DkNoProguard {

	private static IDKSDKCallBack mOnInitCompleteListener;
	private static IDKSDKCallBack mOnsessionFailedListener;

	private static IDKSDKCallBack mDKSupportForAPIListner;
	private static IDKSDKCallBack mOnLoginProcessListener;
	private static IDKSDKCallBack mDKSuspendWindowListener;
	
	/**
	 * Fallback for every event that has no registered callback. It ignores its argument, builds
	 * the package's launch intent from the context held by DkSdkManager, and clears the activities
	 * above that activity in the task before starting it.
	 */
	private static IDKSDKCallBack mIdksdkCallBack = new IDKSDKCallBack() {
		@Override
		public void onResponse(String s) {
			Intent dkIntent = DkSdkManager.getInstance().getContext()
					.getPackageManager()
					.getLaunchIntentForPackage(DkSdkManager.getInstance().getContext().getPackageName());
			dkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			DkSdkManager.getInstance().getContext()
					.startActivity(dkIntent);

		}
	};

	public static void setmOnInitCompleteListener(
			IDKSDKCallBack mOnInitCompleteListener) {
		DKProCallbackListener.mOnInitCompleteListener = mOnInitCompleteListener;
	}

	public static void onInitComplete(String str){
		// Example: with no listener set, onInitComplete("x") discards "x" and relaunches the app
		// instead.
		if (mOnInitCompleteListener != null) {
			mOnInitCompleteListener.onResponse(str);
		} else {
			mIdksdkCallBack.onResponse(null);
		}
	}
	
	public static void setmOnsessionFailedListener(
			IDKSDKCallBack mOnsessionFailedListener) {
		DKProCallbackListener.mOnsessionFailedListener = mOnsessionFailedListener;
	}

	public static void onSessionFailed(String str){
		if(mOnsessionFailedListener != null){
			mOnsessionFailedListener.onResponse(str);
		} else {
			mIdksdkCallBack.onResponse(null);
		}
	}
	
	public static void setmDKSupportForAPIListner(
			IDKSDKCallBack mDKSupportForAPIListner) {
		DKProCallbackListener.mDKSupportForAPIListner = mDKSupportForAPIListner;
	}

	public static void setOnLoginProcessListener(
			IDKSDKCallBack mOnLoginProcessListener) {
		DKProCallbackListener.mOnLoginProcessListener = mOnLoginProcessListener;
	}

	public static void setDKSuspendWindowListener(
			IDKSDKCallBack mDKSuspendWindowListener) {
		DKProCallbackListener.mDKSuspendWindowListener = mDKSuspendWindowListener;
	}
	
	public static void onLoginProcess(String str){
		if(mOnLoginProcessListener != null){
			mOnLoginProcessListener.onResponse(str);
		} else {
			mIdksdkCallBack.onResponse(null);
		}
	}
	
	public static void onSuspendWindowChangeUser(String str){
		if(mDKSuspendWindowListener != null){
			mDKSuspendWindowListener.onResponse(str);
		} else {
			mIdksdkCallBack.onResponse(null);
		}
	}
	
	public static void onDKSupportForAPILoginProcess(String str){
		if(mDKSupportForAPIListner != null){
			mDKSupportForAPIListner.onResponse(str);
		} else {
			mIdksdkCallBack.onResponse(null);
		}
	}

}
