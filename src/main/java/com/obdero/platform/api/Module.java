/*
 * Base component that implements the LifeCircle callbacks as no-ops, apart from init, which stores
 * the activity in mActivity. It keeps a list of action names it listens to and carries a name plus
 * optional aliases parsed from a "name:alias1,alias2" string. Name, alias and action checks
 * compare by exact content.
 */
package com.obdero.platform.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Module implements LifeCircle{
	
	protected Activity mActivity;	
	
	protected List<String> mListenActions;
	
	public String mName = "";
	
	private String[] mAlias;
	
	public Module(){
		mListenActions = new ArrayList<String>();
		mName = "";
	}
	
	/**
	 * The default handler ignores the request and reports success.
	 */
	public String onCall(Request config){
		return "Result=Success";
	}
	
	public void listenAction(String action){
		mListenActions.add(action);
	}

  public void listenActions(String[] actions){
	  for (String a : actions)
  		listenAction(a);
  }
  
  public void listenActions(List<String> actions){
	  for (String a : actions)
  		listenAction(a);
  }
	
	public void unListenAction(String action){
		for (String a : mListenActions){
			if ((action != null) && action.contentEquals(a)){
				// Removing inside a for-each works only because the loop breaks right after, which
				// avoids ConcurrentModificationException; only the first matching entry goes, so
				// duplicates added by listenAction remain.
				mListenActions.remove(a);
				break;
			}
		}
	}
	
	public boolean isListenAction(String action){
  	for (String a : mListenActions){
  		if ((action != null) && action.contentEquals(a)){
  			return true;
  		}
  	}
  	return false;
	}
	
	public void init(Activity activity){
		mActivity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	}

	@Override
	public void onNewIntent(Intent intent) {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onStart() {
		
	}
	
	public void onRestart(){
		
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	}

	@Override
	public void onDestroy() {
	
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	}
	
	/**
	 * Parses "name:aliases"; for example, "pay:a,b" gives the name "pay" and the aliases
	 * {"a","b"}, and anything after a second colon is ignored. Without a colon the aliases become
	 * null, and input such as ":" splits into no parts and is rejected.
	 */
	public boolean setModuleNameInfo(String info){
		if (info == null){
			PlatformMgr.logE("Module create info null");
			return false;
		}
		String[] module_info_s = info.split(":");
		if (module_info_s.length < 1){
			PlatformMgr.logE("Module create info name null");
			return false;
		}
		String name = module_info_s[0];
		String[] alias = null;
		if (module_info_s.length >= 2){
			if (module_info_s[1] != null){
				alias = module_info_s[1].split(",");
				PlatformMgr.logD("Module added:"+name+":"+module_info_s[1]);
			}
		}
		mName = name;
		mAlias = alias;
		return true;
	}
	
	/**
	 * A null on either side returns false.
	 */
	public boolean isName(String name){
		if ((name != null) && (mName != null)){
			if (mName.contentEquals(name)){
				return true;
			}			
		}
		return false;
	}
	
	public boolean hasAlias(String alias){
		if (mAlias != null){
			for (String a : mAlias){
				if ((a != null) && a.contentEquals(alias)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Applies the same name parsing as setModuleNameInfo without changing any state, and returns
	 * null when the info splits into no parts.
	 */
	public static String getNameFromInfo(String info){
		String name;
		String[] module_info_s = info.split(":");
		if (module_info_s.length < 1){
			PlatformMgr.logE("Module create info name null");
			name = null;
		}
		else{
			name = module_info_s[0]; 
		}
		return name;
	}
}
