/*
 * Static helpers for the SDK's session, storage and device checks. Logout and forced exit both end
 * the session by sending a result code through DKProCallbackListener and finishing the activity
 * held by the session manager. Serialized objects, raw bytes and bitmaps are read from and written
 * to external storage, and the four file methods share the class lock, so none of them runs while
 * another is mid-write. A saved login user is restored from two encrypted files, the newer format
 * first and the older one only as a fallback.
 */
package com.bridetra.platform.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;

import com.baidu.bdgame.sdk.pay.Callback;
import com.baidu.bdgame.sdk.pay.PlatformSdk2;
import com.baidu.bdgame.sdk.pay.SdkCore;
import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.DkSdkManager;
import com.bridetra.platform.bean.SynLoginUserInfo;
import com.bridetra.platform.bean.SynLoginUserInfo.LoginType;
import com.bridetra.platform.data.UserInfoStore;
import com.bridetra.platform.request.RequestBuilder;
import com.bridetra.platform.service.BackgroundService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtils {
	private static Logger logger = Logger.getLogger(SdkUtils.class.getName());

	//外部文件保存目录,返回路径格式对外 SD卡 /bridetra/sdk/
	private static String sdkDir = Environment.getExternalStorageDirectory() + "/bridetra/sdk/";

	//业务数据userInfo2.txt文件名
	private static String userInfo2Path = sdkDir + "userInfo2.txt";
	//业务数据userInfo.txt文件名
	private static String userInfoPath = sdkDir + "userInfo.txt";

	//外部保存发布广告和logo的目录
	public static String cacheDir = Environment.getExternalStorageDirectory() + "/bridetra/sdk/cache/";
	//保存logo图片的本地地址文件名
	public static String logoInfoFileName = "logoinfo.txt";
	//保存广告图片的本地地址文件名
	public static String adInfoFileName = "adinfo.txt";

	/**
	 * 退出登录
	 */
	public static boolean logout() {
		// The returned boolean is whatever bindBaiduAccount returns, and the teardown happens
		// later in the callback. Code 0 sends callback result 2006, then stops the background
		// service and finishes the activity only when one is current; any other code shows the
		// suspension window again.
		return PlatformSdk2.getInstance().bindBaiduAccount(DkSdkManager.getInstance().getContext(), new Callback<Void>() {
			@Override
			public void onResult(int resultCode, String resultDesc, Void data) {
				if(resultCode == 0) {
					DKProCallbackListener.onSuspendWindowChangeUser(RequestBuilder.getInstance().buildCallbackResult(2006, null, null, null));
					if (DkSdkManager.getInstance().getSessionManager().getCurrentActivity() != null) {
						BackgroundService.getInstance().stop(DkSdkManager.getInstance().getContext());
						DkSdkManager.getInstance().getSessionManager().getCurrentActivity().finish();
					}
				} else {
					DkSdkManager.getInstance().setSuspensionVisible(true);
				}
			}
		});
	}

	/**
	 * 强制用户下线
	 * @param ctx
	 */
	public static void exitOnSafeNotice(Context ctx){
		// A null ctx only skips the toast: the current activity is still finished and the listener
		// still gets result 2005.
		if(ctx != null){
			ToastUtils.showLongToast(ctx,
					ctx.getResources().getString(ResourceUtils.getStringId(ctx, "dk_safe_notice")));
		}
		if(DkSdkManager.getInstance().getSessionManager().getCurrentActivity() != null){
			DkSdkManager.getInstance().getSessionManager().getCurrentActivity().finish();
		}
		DKProCallbackListener.onSuspendWindowChangeUser(RequestBuilder.getInstance().buildCallbackResult(2005, null, null, null));
	}

	/**
	 * 获得包名
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context){
		return context.getPackageName();
	}

	/**
	 * 返回应用名称
	 * @param context
	 * @return
	 */
	public static String getAppName (Context context){
		PackageManager pm = context.getPackageManager();
		// The default name from resources is returned when the package lookup throws; otherwise
		// the application label replaces it.
		String name = context.getString(ResourceUtils.getStringId(context,"dk_default_game_name"));
		try {
			name = (String) pm.getPackageInfo(context.getPackageName(), 0)
					.applicationInfo
					.loadLabel(pm);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

	public static String getVersionName(){
		return DeviceUtils.getVersionName();
	}

	/**
	 * 获取channelId，首次获取后缓存到SharedPreferences
	 * @return
	 */
	public static String getChannelId() {
		// The value is cached in the private "channelid" preferences after the first lookup, so
		// later calls never ask SdkCore again even if its stored value changes. A null or empty
		// stored value falls back to the fixed default, which is then cached like any other value.
		SharedPreferences sp = DkSdkManager.getInstance().getContext().getSharedPreferences("channelid", 0);
		String channelId = sp.getString("channelid", null);
		if(channelId == null) {
			channelId = SdkCore.getInstance().readStoredValue(DkSdkManager.getInstance().getContext());
			if(channelId == null || channelId.equals("")) {
				channelId = "13744";
			}
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("channelid", channelId);
			editor.commit();
		}
		return channelId;
	}

	//保存一个object对象到指定地址
	public static synchronized void saveObject(String savePath, String saveFileName, Object saveObject) {
		ObjectOutputStream out = null;
		// Nothing is written when external storage is not mounted. An existing file is
		// overwritten, and any exception, including an object that is not Serializable, is printed
		// and swallowed, so the caller cannot tell a failed save from a good one.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(savePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			file = new File(file, saveFileName);
			FileOutputStream outfile = null;
			try {
				if (!file.exists()) {
					file.createNewFile();
				}

				outfile = new FileOutputStream(file);
				out = new ObjectOutputStream(outfile);
				out.writeObject(saveObject);

				out.close();
				outfile.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (outfile != null) {
					try {
						if (out != null) out.close();
						outfile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	//从一个指定的文件读取保存的类
	public static synchronized Object loadObject(String loadPath, String loadFileName) {
		Object loadData = null;
		ObjectInputStream in = null;
		try {
			// Path and name are joined without a separator, so loadPath must end with '/', as
			// cacheDir does. A missing file, a failed read or an unresolvable class all give null.
			File file = new File(loadPath + loadFileName);

			if (!file.exists()) {
				return null;
			}

			in = new ObjectInputStream(new FileInputStream(file));
			loadData = in.readObject();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return loadData;
	}

	/**
	 * 保存字节数据到指定文件
	 */
	public static synchronized void saveBytes(String savepath, String fileName, byte[] data) {
		File file = new File(savepath);
		if (!file.exists()) {
			file.mkdirs();
		}

		file = new File(file, fileName);
		// An existing file is left as it is, so new data saved under a name already present is
		// dropped; to replace its content, the file has to be removed first.
		if(!file.exists()) {  //已经存在则不保存
			FileOutputStream outfile = null;
			try {
				file.createNewFile();
				outfile = new FileOutputStream(file);
				outfile.write(data);
				outfile.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (outfile != null) {
					try {
						outfile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	//直接读取图片
	public static synchronized Bitmap loadBitmap(String path, String fileName, BitmapFactory.Options opt) {
		Bitmap b = null;
		InputStream in = null;
		// A null or blank fileName returns null without touching the disk. Here File joins
		// directory and name, so path needs no trailing '/'.
		if (fileName != null && fileName.trim().length() > 0) {
			try {
				File file = new File(path, fileName);

				if (!file.exists()) {
					return null;
				}

				in = new FileInputStream(file);
				b = BitmapFactory.decodeStream(in, null, opt);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return b;
	}

	//隐藏键盘
	public static void hideKeyboard(Activity activity) {
		// Without a focused view there is no window token to pass, so the call does nothing.
		if (activity.getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 获得本地Ip
	 * @return
	 */
	public static String getLocalIp(){
		String ipaddress = "";
		try {
			// The first non-loopback address found is returned, so the result depends on interface
			// and address order and may be IPv6; an empty string means none was found or the
			// enumeration failed.
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			// 遍历所用的网络接口
			while (en.hasMoreElements()) {
				// 得到每一个网络接口绑定的所有ip
				NetworkInterface nif = en.nextElement();
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				// 遍历每一个接口绑定的所有ip
				while (inet.hasMoreElements()) {
					InetAddress ip = inet.nextElement();
					if (!ip.isLoopbackAddress()) {
						ipaddress = ip.getHostAddress().toString();
						return ipaddress;
					}
				}
			}
		} catch (SocketException ex) {
		}
		return ipaddress;
	}

	/**
	 * 判断应用程序是否在前台
	 * @param context
	 * @return
	 */
	public static boolean isAppForeground(Context context){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();

		List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
		if (runningProcesses == null){
			return false;
		}

		// A process counts only when its name equals the package name and it reports foreground
		// importance; a null process list is treated as not in the foreground.
		for (ActivityManager.RunningAppProcessInfo process : runningProcesses){
			if (process.processName.equals(packageName)
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				if(Integer.parseInt(Build.VERSION.SDK) >= 21) {
					if(process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE){
						return true;
					}
				} else {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 验证身份证号码
	 * @param idCardNum 号码
	 */
	public static boolean isValidIdCard(String idCardNum) {
		// Null or any length other than 18 returns false with no further checks.
		if (idCardNum != null && 18 == idCardNum.length()){
			// 前17位
			String left17 = idCardNum.substring(0, 17);

			// 第18位
			String last1 = idCardNum.substring(17);

			int[] base = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
			String[] verifyCode = { "1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2" };

			int result = 0;
			// Each of the first 17 characters becomes a digit by subtracting 48, the code of '0',
			// is multiplied by its weight in base, and the sum modulo 11 picks the expected last
			// character. Example: seventeen '1' digits sum the weights to 100, 100 % 11 = 1, so
			// the last character must be "0".
			for (int i = 0; i < left17.length(); i++) {
				Integer m = Integer.valueOf(left17.charAt(i));
				result += (m - 48) * base[i];
			}

			String verifycode = verifyCode[result % 11];

			// equalsIgnoreCase lets a lowercase 'x' match the "X" check character.
			if (last1.equalsIgnoreCase(verifycode)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否为模拟器
	 * @return true为模拟器
	 */
	public static boolean isEmulator(Context c) {
		boolean isEmulator = false;
		TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		logger.debug("Utils isEmulator imei="+imei);
		// A missing IMEI or one of fifteen zeros counts as an emulator; any other value gives
		// false.
		if (imei == null || imei.equals("000000000000000")) {
			isEmulator = true;
		}
		return isEmulator;
	}

	/**
	 * 取得当前登录用户信息
	 * @return
	 */
	public static SynLoginUserInfo getLoginUserInfo() {
		SynLoginUserInfo synUserInfo = null;
		// Null is returned until DkSdkManager has a context; after that the result is whatever
		// UserInfoStore holds.
		if(DkSdkManager.getInstance().getContext() != null) {
			synUserInfo = UserInfoStore.getInstance(DkSdkManager.getInstance().getContext()).getLoginUserInfo();
		}
		return synUserInfo;
	}

	/**
	 * 获得当前登陆用户
	 */
	public static SynLoginUserInfo loadLoginUserInfo() {
		SynLoginUserInfo synUserInfo = null;
		//首先加载userInfo2.txt文件,如果不存在则加载userInfo.txt文件
		if(new File(userInfo2Path).exists()) { //如果已经有文件,则查找文件,并进行数据解析
			FileInputStream fInputStream = null;
			String info = "";
			try {
				fInputStream = new FileInputStream(userInfo2Path);
				BufferedReader bf = new BufferedReader(new InputStreamReader(fInputStream));
				String line = new String();
				while((line = bf.readLine()) != null) {
					// Each line is rejoined with "\r\n", a trailing one included, before the whole
					// text goes to the decrypting parser.
					info += line + "\r\n";
				}
				fInputStream.close();
				synUserInfo = parseLoginUserInfo(info);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fInputStream != null) {
					try {
						fInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		//如果文件1不存在，或者数据解析不成功，则继续进行文件解析
		if(synUserInfo == null && new File(userInfoPath).exists()) {
			FileInputStream fInputStream = null;
			String info = "";
			try {
				fInputStream = new FileInputStream(userInfoPath);
				BufferedReader bf = new BufferedReader(new InputStreamReader(fInputStream));
				String line = new String();
				while((line = bf.readLine()) != null) {
					info += line + "\r\n";
				}
				fInputStream.close();
				synUserInfo = parseLegacyLoginUserInfo(info);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fInputStream != null) {
					try {
						fInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return synUserInfo;
	}

	private static SynLoginUserInfo parseLoginUserInfo(String data) {
		SynLoginUserInfo synUserInfo = null;
		//首先解密
		String userinfoStr = new AesCipher().decrypt(data);
		// An empty decryption result gives null. Each key read below is required: a missing or
		// mistyped one throws JSONException and the whole result becomes null.
		if (!userinfoStr.equals("")) {
			synUserInfo = new SynLoginUserInfo();
			JSONObject json;
			try {
				json = new JSONObject(userinfoStr);
				synUserInfo.setDkuid(json.getString("uid"));
				synUserInfo.setDktoken(json.getString("token"));
				synUserInfo.setUsername(json.getString("username"));
				synUserInfo.setBduid(json.getString("bduserid"));
				// Example: logintype 2 maps to USER_LOGINTYPE_91; a code outside 0 to 3 leaves the
				// login type unset but still returns the user.
				switch (json.getInt("logintype")) {
					case 0:
						synUserInfo.setLogintype(LoginType.USER_LOGINTYPE_VISITOR);
						break;
					case 1:
						synUserInfo.setLogintype(LoginType.USER_LOGINTYPE_BRIDETRA);
						break;
					case 2:
						synUserInfo.setLogintype(LoginType.USER_LOGINTYPE_91);
						break;
					case 3:
						synUserInfo.setLogintype(LoginType.USER_LOGINTYPE_BAIDU);
						break;
					default:
						break;
				}
				synUserInfo.setUid_91(json.getString("postbaidu91uid"));
				synUserInfo.setToken_91(json.getString("postbaidu91token"));
				synUserInfo.setRamseckey_91(json.getString("baidu91ramseckey"));
			} catch (JSONException e) {
				synUserInfo = null;
			}
		}

		return synUserInfo;
	}

	private static SynLoginUserInfo parseLegacyLoginUserInfo(String data) {
		SynLoginUserInfo synUserInfo = null;
		//首先解密
		String userinfoStr = new AesCipher().decrypt(data);
		if (!userinfoStr.equals("")) {
			synUserInfo = new SynLoginUserInfo();
			JSONObject json;
			try {
				json = new JSONObject(userinfoStr);
				synUserInfo.setDkuid(json.getString("uid"));
				synUserInfo.setDktoken(json.getString("token"));
				synUserInfo.setUsername(json.getString("username"));
				// Legacy codes differ from the newer format: 2 means a Baidu login here, not 91,
				// and 3 discards the user by returning null; 0 and unknown codes leave the login
				// type unset. The Baidu and 91 fields are not read here and stay unset.
				switch (json.getInt("logintype")) {
					case 1:
						synUserInfo.setLogintype(LoginType.USER_LOGINTYPE_BRIDETRA);
						break;
					case 2:
						synUserInfo.setLogintype(LoginType.USER_LOGINTYPE_BAIDU);
						break;
					case 3:// 此登录类型不予恢复
						return null;
					default:
						break;
				}
			} catch (JSONException e) {
				synUserInfo = null;
			}
		}

		return synUserInfo;
	}
}
