/*
 * Process-wide store of objects under string keys, created lazily by getInstance; destroy clears
 * it and drops the instance, so the next getInstance starts empty.
 */
package com.obdero.platform.api;

import java.util.HashMap;
import java.util.Map;

public class GlobalVar {

	private static GlobalVar mInstance;
	
	private Map<String, Object> mVars;
	
	public static GlobalVar getInstance(){
		if(mInstance == null){
			mInstance = new GlobalVar();
		}
		return mInstance;
	}
	
	private GlobalVar(){
		mVars = new HashMap<String, Object>();
	}
	
	public void add(String key, Object obj){
		// A repeated key replaces the earlier value, and get returns null for a key never added.
		mVars.put(key, obj);
	}
	
	public Object get(String key){
		return mVars.get(key);
	}
	
	public void destroy(){
		mVars.clear();
		mInstance = null;
	}
}
