/*
 * Routes string-encoded action calls from the game to platform modules loaded by reflection, and
 * forwards Activity lifecycle events to each loaded module. init stores the Activity and builds
 * the module list from MODULES_CFG, and the first module loaded becomes the default target; the
 * lifecycle methods and callAll then walk that list in order. call first hands the action to the
 * first module that listens for it, then to the named module, the native side or the default
 * module, and prefers the listener's answer. Requests and results are "key=value" strings, parsed
 * into maps by Util.getInfoMap.
 */
package com.obdero.platform.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/*
 *  游戏平台业务总入口
 */
public class PlatformMgr implements LifeCircle {

    /**
     * Module names accepted by call; "Native" sends the action to nativeCall instead of to a Java
     * module.
     */
    public static final String KEY_MODULE 	= "Module";
    public static final String MODULE_NATIVE = "Native";
    public static final String MODULE_PAY 	= "Pay";
	public static final String MODULE_USER 	= "User";
    
	public static final String KEY_ACTION 	= "Action";
    public static final String ACT_LOGIN 	= "Login";
    public static final String ACT_SWITCH 	= "SwitchAccount";
    public static final String ACT_LOGOUT 	= "Logout";
    public static final String ACT_EXIT 	= "Exit";
    public static final String ACT_DESTROY 	= "Destroy";
    public static final String ACT_PAY 		= "Pay";
    public static final String ACT_UCENTER 	= "UCenter";
    public static final String ACT_BBS 		= "Bbs";
    
    public static final String KEY_UID 		= "Uid";
    public static final String KEY_RESULT	= "Result";
    
    public static final String ACT_EXIT_RESULT  	= "ExitResult";
    public static final String ACT_LOGIN_RESULT		= "LoginResult";
    public static final String ACT_LOGOUT_RESULT	= "LogoutResult";
    
    /**
     * Generic results returned when a call is dispatched or rejected; a User exit returns
     * "Result=" plus the onExit value instead.
     */
    public static final String CALL_RESULT_SUCCESS 	= "Result=Success";
    public static final String CALL_RESULT_FAIL 	= "Result=Fail";
    
    private static  final String TAG = "PlatformMgr";
    
    protected static PlatformMgr mInstance = null;
    
    /**
     * Created on the first call; the static call helpers all reach the module list through this
     * instance.
     */
    public static PlatformMgr getInstance() {
        if ( mInstance == null ) {
        	mInstance = new PlatformMgr();
        }
        return mInstance;
    }
    
    /**
     * Replaced wholesale by loadModules, so modules added through addModule before init are
     * discarded.
     */
    protected List<Module> mModules = new ArrayList<Module>();	// 所有的模块
    protected Module mDefaultModule; 	// module 调用默认的第一个
    private String MODULES_CFG = "Baidu:User,Pay"; // 模块组合配置信息
    
    /**
     * Static, so the setting applies to every callNative regardless of instance; when false,
     * native calls are skipped and report success.
     */
    private static boolean mNativeEnabled = true;
    
    public Context getContext() {
    	return mActivity;
    }
    
    public Activity getActivity() {
    	return mActivity;
    }
    
    public void setNativeEnabled( boolean enabled ) {
    	mNativeEnabled = enabled;
    }
    
    public void addModule(Module module) {
    	if(mModules != null) {    		
    		mModules.add(module);
    	}
    }
    
    /**
     * Sends straight to the default module without consulting listeners; if init has not loaded a
     * module yet, callModule gets null and returns CALL_RESULT_FAIL.
     */
    public static String call(String action, String req) {
    	return callModule(getInstance().mDefaultModule, action, req);
    }
    
    /**
     * 当收到一个指定模块的action调用时，
     * 先转发给第一个监听该action的模块，
     * 再转发给指定模块，顺序调用
     * 若监听该action的模块有返回值，则优先返回该返回值
     * 
     * @param moduleName 指定的模块名
     * @param action
     * @param req
     * @return
     */
    public static String call(String moduleName, String action, String req) {
    	// Listener result, which wins over the routed result whenever it is non-null.
    	String ret = null;
    	String result = CALL_RESULT_FAIL;
    	
    	// 转发给监听该action的模块
    	ret = dispatchCallToListener(action, req);
    	
    	// contentEquals is only reached on a non-null name; null falls through to the default
    	// branch.
    	if (moduleName != null && moduleName.contentEquals(MODULE_NATIVE)) {
			result = callNative(action != null ? action : "", req != null ? req : "");
		} else if (moduleName == null || moduleName.contentEquals("Default")) {
			// The default path does not notify listeners again, so a listening module is called
			// once here, not twice.
			result = call(action, req);
		} else {
			// An exact name match is tried across all modules before any alias, so a module whose
			// name matches beats an earlier module that merely has it as an alias.
			for (Module module : getInstance().mModules) {
				if (module != null && module.isName(moduleName)) {
					result = callModule(module, action, req);
					return (ret != null ? ret : result);
				}
			}	
		    for (Module module : getInstance().mModules) {
		    	if (module != null && module.hasAlias(moduleName)) {
		    		result = callModule(module, action, req);
					return (ret != null ? ret : result);
		    	}
		    }
		}
    	
    	// Reached for the native and default routes, or when no module matches the name, in which
    	// case the listener result or CALL_RESULT_FAIL is returned.
    	return (ret != null ? ret : result);
    }
    
    // 文法糖，调用所有模块。
    public static String callAll(String action, String req) {    	
    	// Individual results are ignored, so this reports success even if every module call fails.
    	for (Module module : getInstance().mModules) {
    		callModule(module, action, req);
		}

    	return CALL_RESULT_SUCCESS;
    }
    
    /**
     * For uid 1001 the native side receives action "LoginResult" with request "Uid=1001".
     */
    public static String callLoginResult(String uid) {
    	return PlatformMgr.call(MODULE_NATIVE, ACT_LOGIN_RESULT, KEY_UID + "=" + uid);
    }
    
    public static String callLogoutResult() {
    	return PlatformMgr.call(MODULE_NATIVE, ACT_LOGOUT_RESULT, "");
    }
    
    public static String callExitResult() {
    	return PlatformMgr.call(MODULE_NATIVE, ACT_EXIT_RESULT, "");
    }
    
    /**
     * Picks one of three handlers: built-in User actions, Pay purchases, or a reflected
     * onCall<action> method with module.onCall as the fallback. Unless it is overwritten, the
     * result is CALL_RESULT_SUCCESS for the User and Pay branches.
     */
    private static String callModule(Module module, String action, String req)
    {
    	String ret = CALL_RESULT_FAIL;

    	if (module != null) {
    		// The request string is parsed once here, so every handler receives the same key/value
    		// map.
    		Request request = new Request(module.mName, action, Util.getInfoMap(req));
    		ret = CALL_RESULT_SUCCESS;
    		//
    		// 预先处理的消息
    		//
    		if( ( action.contentEquals(ACT_LOGIN)|| 
    				action.contentEquals(ACT_LOGOUT) || 
    				action.contentEquals(ACT_SWITCH) || 
    				action.contentEquals(ACT_EXIT) || 
    				action.contentEquals("Destory") || action.contentEquals(ACT_DESTROY) ||
    				action.contentEquals(ACT_UCENTER)) &&
    				module instanceof User  ) {
    			// Both "Destroy" and "Destory" are accepted for the destroy action.
    			User user = (User)module;
    			if ( action.contentEquals(ACT_LOGIN) ) {
    				user.onLogin();
    			} else if ( action.contentEquals(ACT_LOGOUT) ) {
    				user.onLogout();
    			} else if ( action.contentEquals(ACT_SWITCH) ) {
    				user.onSwitchAccount();
    			} else if ( action.contentEquals(ACT_EXIT) ) {
    				// The integer returned by onExit is passed back to the caller as text, for
    				// example "Result=1".
    				int nIntent = user.onExit();
    				ret = "Result=" + nIntent;
    			} else if ( action.contentEquals("Destory") || action.contentEquals(ACT_DESTROY) ) {
    				// Destroys the whole manager, including every module and the global variables,
    				// not just this User module.
    				mInstance.onDestroy();
    			} else if ( action.contentEquals(ACT_UCENTER)) {
    				user.onUserCenter();
    			}
    		} else if (action.contentEquals(ACT_PAY) && module instanceof Pay) {
    			// Purchases only reach onBuy when the module is a Pay; a non-Pay module falls
    			// through to reflection and onCall.
    			Pay pay = (Pay)module;
    			pay.onBuy(request);
    		} else { 
    			// Becomes true only when the reflected method returned a non-null String;
    			// otherwise onCall decides the result.
    			boolean called = false;

    			// 尝试通过反射调用 onCall<action>，未成功则直接调用module.onCall
    			try {
    				
    				// The class is looked up by the module's name under com.obdero.platform, so
    				// the reflected method must be declared on that class and take a single
    				// Request.
    				Class moduleObj = Class.forName("com.obdero.platform." + module.mName);
    				Class[] paramClass = new Class[1];
                    paramClass[0] = Request.class;
                    Method med = moduleObj.getMethod("onCall" + action, paramClass);
                    
                    // A missing method makes getMethod throw, which the empty catch absorbs,
                    // leaving called false.
                    if ( med != null ) {
    					Object retStr = med.invoke(module, request);
    					if ( retStr != null && retStr instanceof String) {
    						called = true;
    					}
    					
    					// A non-String return makes this cast throw, so the fallback to onCall
    					// still runs; a null return also falls back.
    					ret = (String)retStr;
    					logD( TAG, "\t callModule done by reflect " + module.mName + ".onCall" + action );
    				}
    			} catch (Exception ex) {
    			}

    			if (!called) {
    				ret = module.onCall(request);
    			}
            }

            // Logging happens only for a non-null module, so the null check inside is always true
            // here.
            logD("callModule " + (module != null ? module.mName : "null") + 
            		"." + action + " [" + req + "]" + " result:" + ret );
        }
        
        return ret;
    }
    
    // 转发给第一个监听该action的模块
    private static String dispatchCallToListener(String action, String req) {
    	// Only the first listening module in load order is called; later listeners for the same
    	// action are not notified.
    	for (Module module : getInstance().mModules) {
			if (module != null && module.isListenAction(action)) {
				logD( TAG, "dispatchCallToListener find intrested:" + module.mName );
				return callModule(module, action, req);
			}
		}    	
    	
    	return null;
    }
    
    //
    // 游戏activity所在的上下文
    //
    private Activity  mActivity;
    
    //
    // 初始化
    //
    @Override
    public void init(Activity activity) {
    	
    	// Stored before loading, because doLoadModuleByName shows its failure toast on this
    	// Activity.
    	mActivity = activity;
    	
    	// Must precede the loop: loadModules replaces mModules and sets mDefaultModule.
    	loadModules();
    	
        for( Module module : mModules ) {
        	module.init(activity);
        }
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        for( Module module : mModules ) {
        	module.onNewIntent(intent);
        }
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        for( Module module : mModules ) {
        	module.onCreate(savedInstanceState);
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        for( Module module : mModules ) {
        	module.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onPause() {
        for( Module module : mModules ) {
        	module.onPause();
        }
    }
    
    @Override
    public void onResume() {
        for( Module module : mModules ) {
        	module.onResume();
        }
    }
    
    @Override
    public void onStart() {
        for( Module module : mModules ) {
        	module.onStart();
        }
    }
    
    @Override
    public void onRestart() {
        for( Module module : mModules ) {
        	module.onRestart();
        }
    }
    
    @Override
    public void onStop() {
        for( Module module : mModules ) {
        	module.onStop();
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        for( Module module : mModules ) {
        	module.onSaveInstanceState(outState);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for( Module module : mModules ) {
        	module.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void onDestroy() {
        // Modules are destroyed first, then the shared global variables they may still read during
        // onDestroy.
        for( Module module : mModules ) {
        	module.onDestroy();
        }
        
        GlobalVar.getInstance().destroy();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for( Module module : mModules ) {
        	module.onConfigurationChanged(newConfig);
        }
    }
    
    /////////////////////////////////////////////////////////////////////
    //
    // 全局变量
    //
    public void addVar( String key,  Object obj ) {
    	GlobalVar.getInstance().add(key, obj);
    }
    
    public Object getVar( String key ) {
    	return GlobalVar.getInstance().get(key);
    }
    
    /////////////////////////////////////////////////////////////////////
    //
    // 日志
    //
    public static void logD( String info ) {
        Log.d(TAG, info);
    }
    
    public static void logD( String tag, String info ) {
        Log.d(tag, info);
    }
    
    public static void logE( String info ) {
        Log.e(TAG, info);
    }
    
    public static void logE( String tag, String info ) {
        Log.e(tag, info);
    }
    
    // 先尝试静态的 getModule() 获取模块，失败则通过 newInstance() 创建
    private static Module doLoadModuleByName(String moduleName) {
    	// Null is returned, after a toast, when neither a static getModule nor a Module-typed
    	// no-argument constructor succeeds.
    	Module module = null;
    	try {
    		// 1: getModule();
			Class moduleObj = Class.forName("com.obdero.platform." + moduleName);
			Method getModuleMethod = moduleObj.getMethod("getModule");
			// getModule is static, so the receiver passed to invoke is ignored.
			Object moduleObj2 = getModuleMethod.invoke(moduleObj);
			
			module = (Module)moduleObj2;
			logD(TAG, "\t getModule by static getModule()");
			
    	} catch (Exception ex) {   		
    		// 2: newInstance();
    		try {
    			// Reached when getModule is missing, fails or returns something that is not a
    			// Module; the class is looked up again here.
    			Class moduleObj = Class.forName("com.obdero.platform." + moduleName);
    			Object moduleInstance = moduleObj.newInstance();
    			
    			if ( moduleInstance != null && moduleInstance instanceof Module) {
    				module = (Module)moduleInstance;
    				logD(TAG, "\t getModule by reflect newInstance()");
    			}
    		} catch (Exception ex2) {
    			ex2.printStackTrace();
    		}
			// Printed after the fallback attempt, so the getModule failure appears even when
			// newInstance succeeded.
			ex.printStackTrace();
    	}
    	
    	// Failed modules are only reported; loadModules skips them and keeps loading the rest.
    	if (module == null ) {
			Util.showToast(getInstance().mActivity, "加载模块失败:" + moduleName);
		}
    	
    	return module;
    }
    
    private boolean loadModules() {
    	
    	// A fresh list each time, so calling init twice does not duplicate modules.
    	mModules = new ArrayList<Module>();
    	
    	String moduleConfigString = MODULES_CFG;
    	// Spaces are stripped and entries are split on ';'; the current configuration has no ';',
    	// so it yields one entry, "Baidu:User,Pay".
    	moduleConfigString = moduleConfigString.replaceAll(" ", "");
    	String[] moduleNameInfos = moduleConfigString.split(";");
    	
    	int cnt = 0;
    	for (String moduleInfo : moduleNameInfos) {
    		logD(TAG, "try loadModule " + moduleInfo);
    		
    		String moduleName = Module.getNameFromInfo(moduleInfo);
    		Module module = doLoadModuleByName(moduleName);
    		if (module != null) {
    			module.setModuleNameInfo(moduleInfo);
    			mModules.add(module);
    			// cnt counts only successful loads, so if the first entry fails, the next module
    			// that loads becomes the default.
    			if (cnt == 0) {
    				// 通过call调用第一个moduel
        			mDefaultModule = module;
    			}
    			++cnt;
    		}
		}

        return true;
    }
    
	private static native String nativeCall(String action, String paramString);  

    private static String callNative(String action, String param) {
    	String ret;
    	
    	// With native calls disabled, every native action reports success without crossing into
    	// native code.
    	if ( !mNativeEnabled ) {
    		ret = CALL_RESULT_SUCCESS;
    	} else {
	        ret = nativeCall(action, param);
	        logD(TAG, "\t\t callNative Native." + action + "(" + param + ") result:" + ret);
    	}
        
        return ret;
    }
    
}
