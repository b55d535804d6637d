/*
 * Public entry point for the analytics code: it reads the app and channel ids, runs a one-time
 * init under the class lock, and turns page resume and pause calls and custom events into Messages
 * posted to the handler from HandlerProvider, so the caller's thread does little work. Init can
 * start from onResume through loadManifestConfig. The initialized flag is set last, after
 * preferences, crash catching, the account, the first-run and daily stats events, and SdkScheduler
 * are set up. Once init has registered lifecycle callbacks by reflection, the manual
 * onResume/onPause paths stop posting page messages and the inner callback class posts them
 * instead, so each page change is reported once.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tendcloud.tenddata.game.CustomEvent;
import com.tendcloud.tenddata.game.DebugLogger;
import com.tendcloud.tenddata.game.DeviceIdProvider;
import com.tendcloud.tenddata.game.DeviceStatsCollector;
import com.tendcloud.tenddata.game.EventStore;
import com.tendcloud.tenddata.game.ExceptionEvent;
import com.tendcloud.tenddata.game.GameInfoEvent;
import com.tendcloud.tenddata.game.HandlerProvider;
import com.tendcloud.tenddata.game.HttpPoster;
import com.tendcloud.tenddata.game.InitEvent;
import com.tendcloud.tenddata.game.PermissionChecker;
import com.tendcloud.tenddata.game.PreferenceStore;
import com.tendcloud.tenddata.game.SdkScheduler;
import com.tendcloud.tenddata.game.SessionManager;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TalkingDataGA {
	public static final int PLATFORM_TYPE_NATIVE = 0;
	public static final int PLATFORM_TYPE_COCOS2DX = 1;
	public static final int PLATFORM_TYPE_UNITY = 2;
	public static final int PLATFORM_TYPE_AIR = 3;

	/**
	 * Application context shared with the rest of the code: EventStore builds its database helper
	 * from it, and HttpPoster reads the network state through it. It is written by init,
	 * postMessage and the context overload of onEvent, and stays null until one of them runs.
	 */
	public static Context appContext;
	
	static final String TAG = "TDGA";
	private static final long ONE_DAY_MS = 1000 * 60 * 60 * 24;
	private static final String APP_ID_META_KEY = "TDGA_APP_ID";
	private static final String CHANNEL_ID_META_KEY = "TDGA_CHANNEL_ID";
	
	public static boolean DEBUG = false;
	public static int sPlatformType = 0;
	
	static String appId;
	static String channelId;
	/**
	 * Becomes true only as the last step of a completed init. A run that stops early for lack of
	 * the INTERNET permission leaves it false, so the next onResume tries init again.
	 */
	static AtomicBoolean initialized = new AtomicBoolean(false);
	/**
	 * True once the reflective registration in init succeeded. From then on, onResume and onPause
	 * leave page reporting to TDGAActivityLifecycleCallbacks.
	 */
	private static boolean lifecycleCallbacksRegistered = false;
	
	/**
	 * Started in the static block when the class loads, so it is already running before any public
	 * method can be called.
	 */
	public static HandlerThread controllerThread = new HandlerThread("Controller Message Processing Thread");

	static {
        controllerThread.start();
    }

	public static final Context getAppContext() {
		return appContext;
	}
	
	/**
	 * Matches the key ignoring case, so "tdga_app_id" also counts. It returns "" for null
	 * meta-data or a missing key. Non-string values, such as a numeric id, come back as their
	 * String.valueOf text.
	 */
	private static String getMetaValue(Bundle metaData, String metaKey) {
		if (metaData == null) {
			return "";
		}
		for (String key : metaData.keySet()) {
			if (key.equalsIgnoreCase(metaKey)) {
				return String.valueOf(metaData.get(key));
			}
		}
		return "";
	}

	/**
	 * Calls init only when the app id is non-empty. A missing channel key reaches init as ""
	 * rather than "DefaultChannel", because getMetaValue returns "" instead of null. Any failure
	 * here, such as an unknown package, is only logged.
	 */
	protected static void loadManifestConfig(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();
			ApplicationInfo appInfo = packageManager.getApplicationInfo(
					packageName, PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			String appId = getMetaValue(metaData, APP_ID_META_KEY);
			String channel = getMetaValue(metaData, CHANNEL_ID_META_KEY);

			if (TextUtils.isEmpty(appId)) {
				Log.e(TAG, "TDGA_APP_ID not found in AndroidManifest.xml!");
			} else {
				Log.i(TAG,
						"TDGA_APP_ID in AndroidManifest.xml is:" + appId + ".");
				Log.i(TAG, "TDGA_CHANNEL_ID in AndroidManifest.xml is:"
						+ channel + ".");
				init(context, appId, (channel == null ? "DefaultChannel" : channel));
			}
		} catch (Throwable e) {
			Log.e(TAG, "Failed to load meta-data", e);
		}
	}

	/**
	 * Stores the application context, then posts a Message whose what is the type and whose obj is
	 * the page name. The callers below use type 1 for a resume and type 2 for a pause.
	 */
	private static final void postMessage(Context context, String pageName, int type) {
		appContext = context.getApplicationContext();
		Handler controllerHandler = HandlerProvider.getHandler();
		controllerHandler.sendMessage(Message.obtain(controllerHandler, type,
				pageName));
	}
	
	public static final String getAppId() {
		return appId;
	}

	public static final String getChannelId() {
		return channelId;
	}

	private static final void sendResumeEvent(Context context, String pageName) {
		postMessage(context, pageName, 1);
	}

	private static final void sendPauseEvent(Context context, String pageName) {
		postMessage(context, pageName, 2);
	}

	public static boolean isInitialized()
	{
		return initialized.get();
	}

	/**
	 * Returns null until some call has stored appContext; after that it asks DeviceIdProvider.
	 */
	protected static String getDeviceId() {
		if (appContext != null)
		{
			return DeviceIdProvider.getDeviceId(appContext);
		}
		else
		{
			return null;
		}
	}
	
	public static String getDeviceId(Context context)
	{
		DebugLogger.log("TalkingDataGA.getDeviceId Called.");
		
		return DeviceIdProvider.getDeviceId(context);
	}

	/**
	 * Synchronized and guarded by initialized, so concurrent callers wait, and callers after a
	 * full init return at once. The order matters: appContext and host resolution come first, and
	 * the permission check may stop init before any id is stored. PreferenceStore.init runs before
	 * the preference reads and writes that follow.
	 */
	private static synchronized void init(Context context, String appId,
			String channelId) {
		if (!initialized.get()) {
			appContext = context.getApplicationContext();
			
			// Resolves the collector host and builds the HTTP client even when the permission
			// check below then stops init.
			HttpPoster.resolveHost();
			
			if (!PermissionChecker.hasPermission(context, "android.permission.INTERNET")) {
				Log.e(TAG,
						"stop working...application do not have permission to send data, you must add <uses-permission android:name=\"android.permission.INTERNET\"/> to your AndroidManifest.xml.");
				return;
			}
			TalkingDataGA.appId = appId;
			TalkingDataGA.channelId = channelId;

			long currentTimeMillis = System.currentTimeMillis();

			// Lifecycle callbacks exist from API 14 and are registered only when init was given an
			// Activity, which is the case when init comes from onResume. Both the callback class
			// and the interface are looked up by name. Any failure only prints the trace and
			// leaves the manual onResume/onPause reporting in use.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
					context instanceof Activity) {
				try {
					Activity activity = (Activity)context;
					Application application = activity.getApplication();
					Class metaClasse = Class.forName(TalkingDataGA.class.getCanonicalName()+"$TDGAActivityLifecycleCallbacks");
					Class applicationClasse = Class.forName("android.app.Application$ActivityLifecycleCallbacks");
					Method registerMethod = (application.getClass()).getMethod("registerActivityLifecycleCallbacks", applicationClasse);
					Object object = metaClasse.newInstance();
					registerMethod.invoke(application, object);
					lifecycleCallbacksRegistered = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			PreferenceStore.init(context);
			ExceptionEvent.catchUncaught();
			TDGAAccount.currentAccount = TDGAAccount.loadAccount(context);

			// A stored init time of 0 marks a first run: one InitEvent is saved and the time is
			// recorded, so later launches skip this step.
			if (PreferenceStore.getInitTime(appContext) == 0L) {
				EventStore.saveEvent(new InitEvent());
				PreferenceStore.setInitTime(context, currentTimeMillis);
			}

			// Stats are gathered at most once per ONE_DAY_MS (86,400,000 ms). For example, last
			// stats at 1,000 and now at 86,400,500 gives 86,399,500, which is not over a day, so
			// nothing is collected. Each of the three Long arrays is stored as its Arrays.toString
			// text.
			if (currentTimeMillis - PreferenceStore.getLastStatsTime() > ONE_DAY_MS) {
				Long[][] result = DeviceStatsCollector.collectStats(context);
				
				String appAllStats = Arrays.toString(result[0]);
				String appUsageStats = Arrays.toString(result[1]);
				String runningStats = Arrays.toString(result[2]);
				
				GameInfoEvent gameInfoEvent = new GameInfoEvent(appAllStats, appUsageStats, runningStats);
				EventStore.saveEvent(gameInfoEvent);
				PreferenceStore.setLastStatsTime(currentTimeMillis);
			}

			SdkScheduler.start();

			DebugLogger.log("TDGA Initialized...");

			initialized.set(true);
		}
	}
	
	public static void onEvent(Context context, String eventId) {
		// Same as the three-argument form, with no data map.
		onEvent(context, eventId, null);
	}
	
    /**
     * Log a custom event.
     * @param context context of the activity.
     * @param eventId id of the event.
     * @param eventData data of the event in map.
     */
    public static void onEvent(Context context, String eventId, Map eventData) {
    	// Unlike the overload without a context, this one posts even before init. The event
    	// captures the current session id and account when it is created, and message type 5
    	// carries it to the handler. Exceptions are only logged.
    	try{
	    	DebugLogger.log("TalkingDataGA.onEvent Called.");
	    	appContext = context.getApplicationContext();
	    	
	    	CustomEvent event = new CustomEvent(SessionManager.sessionId, TDGAAccount.currentAccount, eventId, eventData);
	    	
			Handler scheduler = HandlerProvider.getHandler();
			scheduler.sendMessage(Message.obtain(scheduler, 5, event));
    	} catch (Exception e) {
    		DebugLogger.logTagged("TalkingDataGA.onEvent", e.getMessage());
    	}
	}
    
    /**
     * Log a custom event.
     * @param eventId id of the event.
     * @param eventData data of the event in map.
     */
    public static void onEvent(String eventId, Map eventData) {
    	DebugLogger.log("TalkingDataGA.onEvent Called.");
    	try{
        	// Before init the event is dropped, with only a debug log.
        	if (!TalkingDataGA.isInitialized()) {
    			DebugLogger.log("SDK not initialized. TalkingDataGA.onEvent()");
    		}else {
    			CustomEvent event = new CustomEvent(SessionManager.sessionId, TDGAAccount.currentAccount, eventId, eventData);
    			
    			Handler scheduler = HandlerProvider.getHandler();
    			scheduler.sendMessage(Message.obtain(scheduler, 5, event));
    		}
    	}catch (Exception e){
    		DebugLogger.logTagged("TalkingDataGA.onEvent", e.getMessage());
    	}
	}

	public static final void onKill() {
		// Records the pause and exit times, then stops the scheduler. Any exception is swallowed
		// without a log.
		try {
			SessionManager.saveSessionTime();
			SdkScheduler.stop();
		} catch (Exception localException) {
		}
	}

	public static final void onPause(Activity activity) {
		try {
			// Reports only when no callbacks were registered, so a pause is never counted twice.
			// Activities with a parent are skipped, so only the top-level activity reports.
			if (!TalkingDataGA.lifecycleCallbacksRegistered) {
				if (activity.getParent() != null) {
					return;
				}
				DebugLogger.log("TalkingDataGA.onPause Called.");
				TalkingDataGA.sendPauseEvent(activity.getApplicationContext(),
						activity.getLocalClassName());
			}
		} catch (Exception e) {
			DebugLogger.logTagged("TalkingDataGA.onPause", e.getMessage());
		}
	}

	public static final void onResume(Activity activity) {
		try {
			// The flag is read before the init attempt below. The resume that triggers init is
			// therefore still posted here, even if init registers the callbacks during this call.
			boolean callbacksRegistered = TalkingDataGA.lifecycleCallbacksRegistered;
			if (!TalkingDataGA.isInitialized())
			{
				// Lazy init from manifest meta-data when nothing has initialized the code yet.
				loadManifestConfig(activity);
			}
			if (!callbacksRegistered) {
				if (activity.getParent() != null) {
					return;
				}
				DebugLogger.log("TalkingDataGA.onResume Called.");
				TalkingDataGA.sendResumeEvent(activity.getApplicationContext(),
						activity.getLocalClassName());
			}
		} catch (Exception e) {
			DebugLogger.logTagged("TalkingDataGA.onResume", e.getMessage());
		}
	}

    /**
     * Registered by reflection in init. It posts resume and pause messages for each top-level
     * Activity (one without a parent), so apps need not call onResume/onPause by hand after that.
     * The other callbacks do nothing.
     */
    final static class TDGAActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        	try{
        		if (activity.getParent() == null) {
            		DebugLogger.log("Lifecycle callback TDGAActivityLifecycleCallbacks.onActivityPaused.");
            		sendPauseEvent(activity.getApplicationContext(), activity.getLocalClassName());
            	}
        	}catch (Exception e){
        		DebugLogger.logTagged("TDGAActivityLifecycleCallbacks.onActivityPaused", e.getMessage());
        	}
        }

        @Override
        public void onActivityResumed(Activity activity) {
        	try{
        		if (activity.getParent() == null) {
	        		DebugLogger.log("Lifecycle callback TDGAActivityLifecycleCallbacks.onActivityResumed.");
	        		sendResumeEvent(activity.getApplicationContext(), activity.getLocalClassName());
        		}
        	}catch (Exception e){
        		DebugLogger.logTagged("TDGAActivityLifecycleCallbacks.onActivityResumed", e.getMessage());
        	}
        	
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }
}
