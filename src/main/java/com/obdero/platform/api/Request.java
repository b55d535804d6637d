/*
 * Carries one module call: the parsed key=value map plus the module and action names, with typed
 * accessors for handlers.
 */
package com.obdero.platform.api;

import java.util.Map;

public class Request {
	public Map<String, String> mReq;
	public String mModule;
	public String mAction;
	
	public Request(String module, String action, Map<String, String> req) {
		mReq = req;
		
		mModule = module;
		mAction = action;
		mReq = req;
		
		// Action and Module are written into the given map itself and overwrite same-named keys
		// parsed from the request string.
		mReq.put(PlatformMgr.KEY_ACTION, action);
		mReq.put(PlatformMgr.KEY_MODULE, module);
	}
	
	/**
	 * Module and action stay null here; only the map is filled.
	 */
	public Request(String info) {
		mReq = Util.getInfoMap(info);
	}
	
	public String get(String key) {
		return mReq.get(key);
	}
	
	public void set(String key, String value) {
		mReq.put(key, value);
	}
	
	public int getInt(String key, int def) {
		String value = get(key);
		
		int ret = def;
		
		try {
			// A missing or non-numeric value yields def, e.g. "x" gives def.
			if( value != null ) ret = Integer.valueOf(value);
		} catch(Exception ex) {}
				
		return ret;
	}
	public String getAction() {
		
		return mAction;
	}
	
	public String getModuleName() {
		
		return mModule;
	}

}
