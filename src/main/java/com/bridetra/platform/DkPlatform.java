/*
 * Exposes the SDK's public entry points as static methods, nearly all forwarding to the
 * DkSdkManager singleton fetched once when the class loads. Hosts call init first with an Activity
 * and settings, then drive the floating window, ad pages, activity results and logout through this
 * class. The two user-info getters go to static DkSdkManager methods. The one method with its own
 * logic, isInPushProcess, checks whether the current process is the one the manifest assigns to a
 * particular push service.
 */
package com.bridetra.platform;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ServiceInfo;

import com.bridetra.platform.bean.SynLoginUserInfo;
import com.bridetra.platform.util.DkNoProguard;
import com.bridetra.platform.util.SdkUtils;

import java.util.ArrayList;

public class DkPlatform implements DkNoProguard {

	/**
	 * Captured at class load, so every call here acts on the same manager instance.
	 */
	private static DkSdkManager mDkPlatformInternal = DkSdkManager.getInstance();

	private DkPlatform() {
	}

	public static void init(Activity activity, DkPlatformSettings settings) {
		// This overload passes no callback and goes through setup rather than init.
		mDkPlatformInternal.setup(activity, settings);
	}

	/**
	 * init接口
	 * 
	 * @param activity
	 * @param settings
	 * @param callback
	 *            初始化回调接口
	 */
	public static void init(Activity activity, DkPlatformSettings settings,
                            IDKSDKCallBack callback) {
		mDkPlatformInternal.init(activity, settings, callback);
	}

    /**
     * SDK application初始化
     * @param application
     */
    public static void initApplication(Application application){
        mDkPlatformInternal.initTieba(application);
    }

	public static void showSuspendWindow(IDKSDKCallBack callback) {
		mDkPlatformInternal.loadSwimTips(callback);
	}

	/**
	 * 设置悬浮窗显示状态
	 * 
	 * @param visible
	 */
	public static void setSuspensionWindowVisibility(boolean visible) {
		mDkPlatformInternal.setSuspensionVisible(visible);
	}

    /**
     * 登陆拉起activity后，调用方法的回调
     * @param context
     * @param data
     * @param callback
     */
	public static void invokeActivity(Context context, Intent data,
			IDKSDKCallBack callback) {
		mDkPlatformInternal.handleActivityResult(context, data, callback);
	}

	
	/**
	 * Forwards to logout and swallows any exception it throws, so callers never see a failure.
	 */
	public static void closeSuspenstWindow() {
        try {
            mDkPlatformInternal.logout();
        } catch (Exception localException) {

        }
	}

	/**
	 * Shows the ad page managed by the given listener.
	 */
	public static void pause(DkPageCallbackListener.AdPageListener listener) {
		mDkPlatformInternal.showAdPage(listener);
	}
	
	public static void closeAdView(DkPageCallbackListener.AdPageListener listener) {
		mDkPlatformInternal.closeAdPage(listener);
	}

	/**
	 * 无任何作用
	 */
	public static void exit() {
	}
	
	public static String getVersion() {
		return mDkPlatformInternal.getSdkVersion();
	}
	
	public static void setDKSuspendWindowCallBack(IDKSDKCallBack callback) {
		mDkPlatformInternal.setSuspendWindowCallback(callback);
	}
	
	public static void setDkSessionFailedCallBack(IDKSDKCallBack callback) {
		mDkPlatformInternal.setSessionFailedCallback(callback);
	}
	
	public static void resetLoginState() {
		mDkPlatformInternal.closeSuspendWindow();
	};
	
	public static boolean doDKUserLogout(){
		return mDkPlatformInternal.onBackKey();
	}

	/**
	 * The list is passed on unchanged as a raw ArrayList, so no element type is checked here.
	 */
	public static void startSuspensionView(final ArrayList specialConditionList) {
		mDkPlatformInternal.showSuspensionMenu(specialConditionList);
	}

	/**
	 * 是否处于前台状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAppOnForeground(Context context) {
		return SdkUtils.isAppForeground(context);
	}

	/**
	 * 获取同步后的用户信息
	 * @return
	 */
	public static SynLoginUserInfo getSyncLoginUserInfo() {
		return DkSdkManager.getLoginUserInfo();
	}

	/**
	 * 获取本地的用户登陆数据
	 * 
	 * @return
	 */
	public static SynLoginUserInfo getAutoLoginUserInfo() {
		return DkSdkManager.getLocalLoginUserInfo();
	}

    /**
     * Finds this process by pid among the running processes and compares its name, ignoring case,
     * with the process the push service is declared to run in. If that service is not found, the
     * name is null, equalsIgnoreCase(null) returns false, and so does this method. A service
     * without its own process attribute reports the app's main process name, so in that case the
     * check is true in the main process.
     */
    public static boolean isInPushProcess(Context context) {
        boolean flag = false;
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        int pid = android.os.Process.myPid();
        for (RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                String pushProcessName = getPushServiceName(context);
                if (appProcess.processName
                        .equalsIgnoreCase(pushProcessName)) {
                    flag = true;
                }

            }
        }
        return flag;
    }

    /**
     * Scans the manifest's declared services for the class name in the literal below and returns
     * that service's process name. Returns null when the package lookup fails, when no services
     * are declared (the services array is then null) or when no entry matches.
     */
    private static String getPushServiceName(Context context){
        PackageManager pk = context.getPackageManager();
        PackageInfo pi = null;
        ServiceInfo[] services = null;
        try {
            pi = pk.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SERVICES);
            services = pi.services;
        } catch (NameNotFoundException e) {
           e.printStackTrace();
        }

        if(services != null){
            for(int i = 0;i < services.length;i++){
                if("com.baidu.android.pushservice.PushService".equals(services[i].name)){
                    return services[i].processName;
                }
            }
        }else{
            return null;
        }
        return null;
    }

}
