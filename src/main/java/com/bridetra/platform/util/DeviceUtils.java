/*
 * Reads device identifiers and app details through the context held by DkSdkManager, returning an
 * empty string when a value is missing, and opens the phone dialer for a number. The
 * TelephonyManager is looked up once and cached in a static field that later IMEI reads reuse.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bridetra.platform.DkSdkManager;

/**
 * 设备相关工具类
 *
 */
public final class DeviceUtils {

	/**
	 * Set on the first getImei call using whatever context DkSdkManager holds then, and kept for
	 * all later calls.
	 */
	private static TelephonyManager telephonyManager = null;
	
	/**
	 * 获取设备IMEI
	 * @return
	 */
	public static String getImei(){
		String imei = "";
		Context ctx = DkSdkManager.getInstance().getContext();
		if(telephonyManager == null){
			telephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		}
		imei = telephonyManager.getDeviceId();
		if(imei == null || imei.length() <= 0){
			imei = "";
		}

		return imei;
	}
	
	public static String getVersionName(){
		String versionName = "";
		try {
			Context ctx = DkSdkManager.getInstance().getContext();
			// Flag 0 requests no extra package details; any exception here leaves the result as an
			// empty string.
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}
	
	public static String getMacAddress(){
		String macAddr = "";
		Context ctx = DkSdkManager.getInstance().getContext();
		if(ctx != null){
			// The value comes from DeviceIdUtil.getUniqueId; without a context the result is an
			// empty string.
			macAddr = DeviceIdUtil.getUniqueId(ctx);
		}
		return macAddr;
	}
	
	public static String getAndroidId(){
		String androidId = "";
		Context ctx = DkSdkManager.getInstance().getContext();
		if(ctx != null){
			androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			if(android.text.TextUtils.isEmpty(androidId)){
				androidId = "";
			}
		}
		return androidId;
	}
	
	public static void callPhone(Context ctx,String mobile){
		Intent intent=new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		// ACTION_DIAL only opens the dialer with the tel: number filled in, so the user still
		// places the call.
		intent.setData(Uri.parse("tel:"+mobile));
		ctx.startActivity(intent);
	}
}
