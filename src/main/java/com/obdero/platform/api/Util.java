/*
 * Static helpers for the platform layer: showing a short toast on the UI thread, parsing numbers
 * with a fallback default, reading an asset file into one string, and turning a
 * "key=value|key=value" request string into a map.
 */
package com.obdero.platform.api;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class Util {

	public static void showToast(final Activity activity,  final String text) {
		
        // Posted to the UI thread, so callers on any thread can use it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
	
	/**
	 * Returns def for null or unparsable text, for example "12a" gives def.
	 */
	public static int getIntFromString(String cfg, int def) {
    	if (cfg != null) {
    		try {
    			int val = Integer.parseInt(cfg);
    			return val;
			} catch (Exception e) {}
    	}

    	return def;
    }
    
	public static float getFloatFromString(String cfg, float def) {
    	if (cfg != null) {
    		try {
    			float val = Float.parseFloat(cfg);
    			return val;
			} catch (Exception e) {}
    	}

    	return def;
    }
       
	/*
	 * 读取assets中文件的内容，拼接为一个字符串，失败返回null
	 */
	static public String readFromAssets(String filename, Activity activity){
    	String result = null;
    	BufferedReader bufReader = null;
    	try {  
            InputStreamReader inputReader = new InputStreamReader( activity.getResources().getAssets().open(filename));  
            bufReader = new BufferedReader(inputReader);  
            String line="";  
            // Lines are joined with no separator, so line breaks are lost; an empty file gives ""
            // and any read error gives null.
            result = "";  
            while((line = bufReader.readLine()) != null)  
                result += line;  
        } catch (Exception e) {  
            e.printStackTrace();  
            result = null;
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e) {}
            }
        }  
    	    	
    	return result;
    }
	
	public static Map<String,String> getInfoMap(String buyInfoNative) {
		Map<String,String> buyInfoMap = new HashMap<String,String>();
		
		if(buyInfoNative != null) {
			// For "Uid=42|Name=a=b" this yields Uid to "42" and Name to "a=b".
			String[] buyInfo = buyInfoNative.split("\\|");
			for(int i=0; i < buyInfo.length; ++i) {
				int pos = buyInfo[i].indexOf("=");
				// Segments with no '=' or one starting with '=' are skipped.
				if(pos > 0) {
					String[] itemInfo = buyInfo[i].split("=");
					
					// split drops trailing empty strings, so a segment like "Key=" gives length 1
					// and is skipped.
					if(itemInfo.length >= 2 && itemInfo[0] != null) {
						try {
							// The value is everything after the first '=', so later '=' signs stay
							// in the value.
							String value = buyInfo[i].substring(pos + 1);
							buyInfoMap.put(itemInfo[0], value);
							
							Log.d("Util", "[" + itemInfo[0] + "] " + value );
						} catch(Exception ex) {}
					}
				}
			}
		}
		return buyInfoMap;
	}
}
