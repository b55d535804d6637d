/*
 * Static bridge the game engine calls for device details, analytics events, remote config values,
 * local notifications, browser and guide screens, and a resource update file. Every method reads
 * the one activity stored by setActivity, so that call must come first. Remote values come from
 * MobclickAgent.getConfigParams, and showLine and showLiscence open URLs taken from it.
 * jniCopyResUpdateZip searches a fixed list of storage paths and hands the first match to
 * copyFile.
 */
package com.obdero.platform;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obdero.sword.template.Sword;
import com.obdero.util.EnvUtil;
import com.obdero.util.schedulednotification.AlarmMgr;
import com.obdero.wiki.PlatformGameGuides;
import com.lorvoro.sdk.entry.BaseInfo;
import com.lorvoro.sdk.entry.LorvoroSDK;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;

public class PlatformSword {
    private static String TAG="PlatformSword";

	/**
	 * Shared by every method and null until setActivity runs; setSplashGone, share and
	 * showVoiceTalk also cast or use it as a Sword.
	 */
	private static Activity mActivity=null;
	
	public static void setActivity(Activity pActivity){
		mActivity=pActivity;
	}
	
    public static void reportSimulator(){
    	// Goes through onEvent, so this event is sent at most once for each install's preference
    	// store.
    	if (EnvUtil.isSimulator(mActivity)){
    		onEvent("ON_SIMULATOR");
    	}
    }
    
    public static void setSplashGone(){
    	((Sword)mActivity).setSplashGone();

		EnvUtil.exitSimulatorIfNeeded(mActivity);
    }
	
    public static int getSDKlv(){
        return android.os.Build.VERSION.SDK_INT;
    }
    
    /**
     * Tries sources in order: telephony device id, then Wi-Fi MAC, then ANDROID_ID, then fixed
     * text, so the result is never null.
     */
    public static String getIMEI() throws NoSuchAlgorithmException {
        TelephonyManager tm = (TelephonyManager) (mActivity.getSystemService(Context.TELEPHONY_SERVICE));
        String IMEI = tm.getDeviceId();
        if(IMEI == null) {
            IMEI = getLocalMacAddress();
            if (IMEI == null) {
                IMEI = getAndroidId();
            }
        }
        // Reached with null only when all three sources returned null.
        if(IMEI == null) {
            IMEI = "Android UNKonw IMEI";
        }
        return IMEI;
    }
    
    public static String getAndroidId() {
        // Reads the "android_id" key from the Settings.System table.
        String android_id = Settings.System.getString(mActivity.getContentResolver(), "android_id");
        return android_id;
    }
    
    public static String getLocalMacAddress() {
        WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
        // Each step guards against null, so the result is null when there is no WifiManager or no
        // connection info.
        WifiInfo info = (wifi == null ? null : wifi.getConnectionInfo());
        String address = (info == null ? null : info.getMacAddress());
        return address;
    }
    public static String getLocalInfo() {
    	// Model and release joined by a comma, for example "Pixel 5,13".
    	String dev_info = android.os.Build.MODEL + "," + android.os.Build.VERSION.RELEASE;

    	Log.d(TAG, "getLocalInfo:" + dev_info);
		return dev_info;
	}
    public static long getSystemAvaialbeMemorySize(){
        //获得MemoryInfo对象
        ActivityManager.MemoryInfo memoryInfo=new ActivityManager.MemoryInfo();
        //获得系统可用内存，保存在MemoryInfo对象上
        ActivityManager systemService=(ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        systemService.getMemoryInfo(memoryInfo);
        // Free system memory in bytes, taken from the MemoryInfo that getMemoryInfo filled in.
        long memSize=memoryInfo.availMem;
        return memSize;
    }
    
    /**
     * 获取程序版本
     */
    public static String appVersion() throws PackageManager.NameNotFoundException{
        PackageManager packageManager = mActivity.getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(mActivity.getPackageName(),0);
        String version = packInfo.versionName;
        return version;
    }
    
    /**
     * Returns 0 when the package is not found, and getInt also gives 0 when the CLIENT_CHANNEL key
     * is absent.
     */
    public static int GetAccountChannel() {
    	int nChannle=0;
    	try
    	{
    		ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA); 
    		nChannle = appInfo.metaData.getInt("CLIENT_CHANNEL"); 
    	}
    	catch(PackageManager.NameNotFoundException e)
    	{
    		e.printStackTrace();
        }
    	return nChannle;
    };

    /**
     * Sends each event id once: a flag stored under that id in the "UserDefault" preferences makes
     * later calls with the same id do nothing.
     */
    public static void onEvent(String _event_id) {
    	SharedPreferences pref = mActivity.getSharedPreferences("UserDefault", Context.MODE_PRIVATE);
		boolean mark = pref.getBoolean(_event_id, false);
		if (!mark) {
			MobclickAgent.onEvent(mActivity, _event_id);
			TalkingDataGA.onEvent(mActivity, _event_id, null);
			SharedPreferences.Editor user = pref.edit();
			user.putBoolean(_event_id, true);
			// commit writes to disk before returning, so the flag is saved before the next call
			// checks it.
			user.commit();
		}
		
	}
    
    public static void share(String str){
    	((Sword)mActivity).umengShare(str);
	}
    
    public static void ClearLocalNotification()
    {
    	AlarmMgr.delNotification(mActivity);
    }
    public static void AddLocalNotification(int _s_from_now,String msg)
    {
    	Log.d(TAG,"AddLocalNotification _s_from_now = "+_s_from_now);
    	AlarmMgr.addNotification(_s_from_now,msg,mActivity);
    }
    
    public static void SetTalkingDataAccount(int _account_id)
    {
    	Log.d(TAG,"SetTalkingDataAccount _account_id = "+_account_id);
    	TDGAAccount account = TDGAAccount.setAccount(String.valueOf(_account_id));  
        account.setAccountType(TDGAAccount.AccountType.REGISTERED);  
    }
    
    /**
     * Looks up tagName plus versionName, so "Flag" on version "1.2.0" reads key "Flag1.2.0" and
     * the setting differs per version; only the exact text "true" gives true.
     */
    public static boolean getUMengParamValue(String tagName)
    {
		boolean res = false;
		String tag = "";
		try {
			tag = tagName + appVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String strKey = MobclickAgent.getConfigParams(mActivity,
				tag);
		if (strKey.equals("true")) {
			res = true;
		}

		Log.d(TAG, "getUMengParamValue boolean " + tagName + ":" + strKey);
		return res;
	}
    
    public static boolean ShowMainCityParticle(String tagName)
    {
    	boolean res = false;
		String tag = "";
		try {
			tag =  tagName + appVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (MobclickAgent.getConfigParams(mActivity,
				tag).equals("true")) {
			res=  true;
		}    	
		return res;
    }
    
    public static String getUMengParamConfig(String tag) {
		String param = MobclickAgent.getConfigParams(mActivity, tag);
		// A missing value becomes "", so callers always receive a string.
		if( param==null)
			param="";
        Log.d(TAG, "jni getUMengParamConfig tag:" + tag+ " value:" + param);
		return param;
	}
    
    public static void showWiki(String url){
    	// Posted to the UI thread so engine threads can call it; the guide screen reads the
    	// address from the "URL" extra.
    	mActivity.runOnUiThread(new Runnable() {
    		
    		@Override
    		public void run() {
    			Intent intent = new Intent(mActivity, PlatformGameGuides.class);
    			intent.putExtra("URL", url);
    			mActivity.startActivity(intent);
    		}
    	});
    }
    
    /**
     * Implemented in native code and not called in this file.
     */
    public static native void feedReward();
    
    public static void showLine()
    {
    	Intent intent=new Intent(); 
    	intent.setAction("android.intent.action.VIEW");
    	// The target address comes from remote config, so it can change without a new build.
    	String url=getUMengParamConfig("LineUrl");
    	Uri content_url=Uri.parse(url);
    	intent.setData(content_url);
    	try {
    		mActivity.startActivity(intent);
    	} catch (ActivityNotFoundException e) {
    		Log.e(TAG, "showLine no handler for:" + url);
    	}
    }
    
    public static void MarkPayingUser()
    {
    	// Reports a charge request with fixed values and marks it successful at once, using the
    	// same order id "order001" on every call.
    	TDGAVirtualCurrency.onChargeRequest("order001", "服务玩家", 1, "CNY", 10, "91");
    	TDGAVirtualCurrency.onChargeSuccess("order001");
    }
    
    public static void showVoiceTalk(final String nickname){
    	// Runs on the UI thread; the SDK is given the nickname, group 0 and null for the other
    	// BaseInfo fields before it starts, and Sword.setvis follows.
    	mActivity.runOnUiThread(new Runnable() {
    		@Override
			public void run() {    			
    			Log.d("Mach","nickname "+nickname);    			
    			final int groupId = 0;
    			final String serverId = null;
    			final String customData = null;
    			final String cutomDesc = null;
    			BaseInfo info = new BaseInfo(nickname, groupId, null, null, cutomDesc);
    			LorvoroSDK.getInstance().setBaseInfo(info);
    			LorvoroSDK.getInstance().startLorvoro(mActivity);    			
    			Sword.setvis();
			}
    	});
    }       

   public static String jniGetRemoteConfig(String key) {
        // Same lookup and empty-string fallback as getUMengParamConfig, with a different log tag.
        String value = MobclickAgent.getConfigParams(mActivity, key);
        if( value==null )
            value="";
        Log.d(TAG, "jniGetRemoteConfig key:" + key + " value:" + value);
        return value;
   }

   /**
    * Checks the paths in order and takes the first readable, non-empty regular file, copying it
    * over dataDir/update.zip; if nothing matches, nothing happens.
    */
   public static void jniCopyResUpdateZip() {
       Log.d(TAG, "jniCopyResUpdateZip start");
       Context context=mActivity;
       final String FILE_NAME="/sword_res_update.zip";
       String[] fileNames={
    		   Environment.getExternalStorageDirectory() + FILE_NAME,
    		   "/mnt/sdcard"+FILE_NAME,
    		   "/mnt/sdcard1"+FILE_NAME,
    		   "/mnt/sdcard2"+FILE_NAME,
    		   "/mnt/sdCard"+FILE_NAME,
    		   "/mnt/sdCard1"+FILE_NAME,
    		   "/mnt/extSdCard"+FILE_NAME,
    		   "/mnt/externalSdCard"+FILE_NAME,
    		   "/storage/sdcard0"+FILE_NAME,
    		   "/storage/sdcard1"+FILE_NAME,
    		   "/storage/extSdCard"+FILE_NAME,
       };
       for( String fileName : fileNames ) {
           File file = new File(fileName);
           if (!file.exists() || !file.canRead() || !file.isFile() || file.length()<=0) {
               Log.d(TAG, "getUpdateResFile not found:" + fileName);
               continue;
           }
           String _toFile = context.getApplicationInfo().dataDir + "/update.zip";
           File toFile = new File(_toFile);
           Log.d(TAG, "getUpdateResFile HIT:" + fileName + " => " + _toFile);
           copyFile(file, toFile);
           // Equal lengths count as a complete copy. After a write error copyFile deletes the
           // target, whose length is then 0, so the source is kept.
           if (toFile.length() == file.length()) {
               file.delete();
           }
           // Stops after the first match even if the copy failed, so later paths are never tried.
           return;
       }
   }

   /**
    * If either stream cannot be opened it returns without copying; a failure during the copy
    * deletes the partial target. The finally block closes whatever was opened, and a second close
    * on streams already closed in the loop has no effect.
    */
   private static void copyFile(File file, File toFile) {
       InputStream in = null;
       OutputStream out = null;
       try
       {
           try {
               in = new FileInputStream(file);
               out = new FileOutputStream(toFile);
           } catch (Exception e) {
               return;
           }
           try {
               byte[] buffer = new byte[1024];
               int filelen = 0;
               // read returns -1 at the end, so the loop stops there; a 2500-byte file is written
               // in chunks of 1024, 1024 and 452.
               while ((filelen = in.read(buffer)) > 0) {
                   out.write(buffer, 0, filelen);
               }
               in.close();
               out.close();
           } catch (Exception e) {
               toFile.delete();
           }
       }
       finally
       {
           try { if (in != null) in.close(); } catch (Exception e) { }
           try { if (out != null) out.close(); } catch (Exception e) { }
       }
   }
   
   public static void showLiscence()
   {
	   Intent intent=new Intent(); 
	   intent.setAction("android.intent.action.VIEW");
	   // Same flow as showLine, using the "associator_url" config key.
	   String url=getUMengParamConfig("associator_url");
	   Uri content_url=Uri.parse(url);
	   intent.setData(content_url);
	   try {
		   mActivity.startActivity(intent);
	   } catch (ActivityNotFoundException e) {
		   Log.e(TAG, "showLiscence no handler for:" + url);
	   }
   }
}
