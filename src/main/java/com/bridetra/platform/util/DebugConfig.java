/*
 * Debug support driven by files at the external storage root. A logcontroller.json file switches
 * Constants.DEBUG on. A JSON config file, when present, records initialization diagnostics that
 * showConfigDialog can display. Each value is added by reading, parsing, updating and rewriting
 * the whole file, so nothing is recorded unless the file already exists. logInitInfo resets it to
 * "{}" first. Errors are reported only through printStackTrace and console output.
 */
package com.bridetra.platform.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugConfig {
	
	/**
	 * Does nothing unless the config file exists. It adds or replaces one key and writes the full
	 * JSON back. If the content does not parse, for example the "" that readConfigFile returns
	 * after a read error, the JSONException is printed and the file is left untouched.
	 */
	public static void putConfigValue(String key, String value) {
		
		if (hasConfigFile()) {
			try {
				JSONObject json = new JSONObject(readConfigFile());
				json.put(key, value);
				writeConfigFile(json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * Shows the raw file text in an alert with one positive button. The context has to be one that
	 * can host a dialog.
	 */
	public static void showConfigDialog(Context context) {
		if (!hasConfigFile()) {
			return;
		}
		
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(readConfigFile()).setPositiveButton("确定", null).show();
	}
	

	/**
	 * Only ever sets the flag. When the file is absent, Constants.DEBUG keeps whatever value it
	 * already had.
	 */
	public static void enableDebugFromFile() {
		File file = new File(getExternalDir() + "/logcontroller.json");
		if (file.exists()){
			Constants.DEBUG = true;
		}
	}
	
	public static boolean hasConfigFile() {
		File file = new File(getExternalDir() + "/config_baidu.json");
		return file.exists();
	}
	
	public static String getExternalDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	/**
	 * Joins the lines without separators, so line breaks are dropped. It returns "" when the file
	 * is missing or any read fails.
	 */
	public static String readConfigFile() {
		InputStreamReader read = null;
		String line = "";
        try {
            File configFile = new File(getExternalDir() + "/config_baidu.json");
            if(configFile.isFile() && configFile.exists()){
                read = new InputStreamReader(new FileInputStream(configFile));
                BufferedReader bufferedReader = new BufferedReader(read);
                String lineTxt = null;
                while((lineTxt = bufferedReader.readLine()) != null){
                    line += lineTxt;
                }
                read.close();
            }else{
                System.out.println("文件不存在");
            }
        } catch (Exception e) {
            System.out.println("读取文件内容出错");
            e.printStackTrace();
        } finally {
            if (read != null) {
                try {
                    read.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return line;
	}
	
	/**
	 * Overwrites or creates the config file with content, using the platform default charset. It
	 * writes only if the storage root exists.
	 */
	public static void writeConfigFile(String content) {
		if (!new File(getExternalDir()).exists()) {
			return;
		}
		
		FileOutputStream fout = null;
		try {
	        fout = new FileOutputStream(getExternalDir()
	        		+ "/config_baidu.json");
	    	byte[] bytes = content.getBytes();
	    	fout.write(bytes);
	        fout.close();
	    } catch (FileNotFoundException e) {
	           	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    } finally {
	    	if (fout != null) {
	    		try {
	    			fout.close();
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}
	    	}
	    }
	}
	
	/**
	 * Leaves the file holding an empty JSON object, so the following putConfigValue calls parse
	 * successfully and start from no keys.
	 */
	public static void resetConfigFile() {
		if (!new File(getExternalDir()).exists()) {
			return;
		}
		
		FileOutputStream fout = null;
		try {
			File file = new File(getExternalDir() + "/config_baidu.json");
			if (file.exists()) {
				file.delete();
			}
			
	        fout = new FileOutputStream(getExternalDir()
	        		+ "/config_baidu.json");
	    	byte[] bytes = "{}".getBytes();
	    	fout.write(bytes);
	        fout.close();
	    } catch (FileNotFoundException e) {
	           	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    } finally {
	    	if (fout != null) {
	    		try {
	    			fout.close();
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}
	    	}
	    }
	}



	/**
	 * A thread with no looper gets null from myLooper, which never equals the main looper, so the
	 * result is false.
	 */
	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * Lists the method names of the current stack, innermost first, each followed by "&". The list
	 * includes this method's own frames.
	 */
	public static String getStackTraceNames() {
		StringBuffer names = new StringBuffer();
		StackTraceElement[] stackTraceList = Thread.currentThread().getStackTrace();
		for (int i = 0; i < stackTraceList.length; i++) {
			names.append(stackTraceList[i].getMethodName());
			names.append("&");
		}

		return names.toString();
	}
	
	/**
	 * Runs only when the config file exists, and resets it so the record holds just this
	 * initialization. Each putConfigValue call rereads and rewrites the file. Any exception, such
	 * as NameNotFoundException from getPackageInfo, stops the remaining keys, while the keys
	 * already written stay in the file.
	 */
	public static void logInitInfo(Context context) {
		try {
			if (hasConfigFile()) {
				resetConfigFile();
				putConfigValue("sdk_初始化", "ok");
				putConfigValue("sdk_版本号", "2.2.0");
				putConfigValue("sdk_日期", "2014-12-05");
				putConfigValue("game_包名", context.getPackageName());
				putConfigValue("game_appid", PreferenceUtils.getInstance(context).getString("mAppid"));
				putConfigValue("game_appkey", PreferenceUtils.getInstance(context).getString("mAppkey"));
				putConfigValue("game_versionCode", "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
				putConfigValue("game_versionName", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
				putConfigValue("init_堆栈", getStackTraceNames());
				putConfigValue("init_主线程", "" + isMainThread());
				
				putConfigValue("udid", DeviceUtils.getMacAddress());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
