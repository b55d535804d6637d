/*
 * Boots the SDK as a process-wide singleton and holds the settings, account, client id, caches and
 * message counters that the rest of the program reads. init must run before anything else: it
 * stores the Application in a static field, and the static preference and service helpers
 * dereference that field. init then loads user settings from the "settings" preferences into
 * fields, restores the client id and active account, and sets up image caches, receivers and
 * observers. Most setters write through to the same preferences with a blocking commit, so the
 * field and the stored value stay in step. Count changes pass through updateMsgCounts, which
 * broadcasts them, while the message frequency and the resume counter post codes 2, 3 and 4 to the
 * shared handler.
 */
package com.baidu.tiebasdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.baidu.adp.base.BaseAppManager;
import com.baidu.adp.base.BdLog;
import com.baidu.adp.widget.ImageView.BdImage;
import com.baidu.android.common.util.CommonParam;
import com.baidu.tbadk.imageManager.ImageManager;
import com.baidu.tbadk.imageManager.ImageMemoryCache;
import com.baidu.tiebasdk.account.ImagePvTask;
import com.baidu.tiebasdk.data.AccountData;
import com.baidu.tiebasdk.data.Config;
import com.baidu.tiebasdk.ext.AccountBroadcaster;
import com.baidu.tiebasdk.service.MyReceiver;
import com.baidu.tiebasdk.service.TiebaMessageService;
import com.baidu.tiebasdk.util.CrashHandler;
import com.baidu.tiebasdk.util.DatabaseService;
import com.baidu.tiebasdk.util.ImageManagerAdapter;
import com.baidu.tiebasdk.util.LruCache;
import com.baidu.tiebasdk.util.Md5Util;
import com.baidu.tiebasdk.util.NetWorkCore;
import com.baidu.tiebasdk.util.TiebaLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SdkManager extends BaseAppManager
{
	/**
	 * Assigned either lazily by getInstance or by init, which overwrites it with the object being
	 * initialised.
	 */
	private static SdkManager instance = null;
	private static AccountData currentAccount = null;
	private static String clientId = null;
	private static String pvSource = "armcv";
	private static boolean sdkReady = false;
	static Application app = null;
	/**
	 * Caches the answer of isMainProcess; it stays null until the running-process list has been
	 * read successfully.
	 */
	private Boolean mainProcess;
	private AccountBroadcaster extManager;
	public long lastAccessTime = 0;
	private static String packageName = null;
	final static byte[] lock = new byte[0];
	volatile static Boolean sessionFlag = null;
	/**
	 * Maps image keys to soft references so the garbage collector may drop bitmaps; it is only
	 * created in init.
	 */
	private HashMap imageCache = null;
	private boolean displayPhoto = false;
	private LruCache memCache = null;
	private String deviceId = null;
	private String currentUrl = null;
	private int resumeCount = 0;
	long resumeStartNanos = 0;
	private String cuid = null;
	private ExecutorService executor = null;
	private int imageQuality = 3;
	private int viewImageQuality = 2;
	private boolean showImages = true;
	private int fontSize = 3;
	private boolean abstractState = true;
	private boolean gpuOpen = false;
	private int browserType = 1;
	private boolean motuOn = true;
	private int webviewCrashCount = 0;
	private int newVcodeCrashCount = 0;
	private boolean manageMode = false;
	/**
	 * Holds one bit per guide page, bits 0 to 31, persisted under "guide_page_bits".
	 */
	private int guidePageBits = 0;
	/**
	 * Created only in init, and only when isMainProcess returns false; everywhere else it is null,
	 * so pushActivity and removeActivity do nothing.
	 */
	private ArrayList activityStack = null;
	private Hashtable pendingKeys = null;
	/**
	 * Holds at most 101 keys, because addRecentKey clears the whole table before adding once the
	 * size exceeds 100.
	 */
	private Hashtable recentKeys = null;
	/**
	 * MessageHandler receives code 2 or 3 from setMsgFrequency and the delayed code 4 from
	 * updateResumeTimer.
	 */
	public Handler handler = new Handler(new MessageHandler(this));
	/**
	 * Holds the message frequency set by setMsgFrequency; a value above 0 makes isMsgActive true
	 * and lets startMessageService start the service.
	 */
	private int relayEnabled = 0;
	private boolean relaySwitch = true;
	private boolean atMeSwitch = true;
	/**
	 * Backs isFansEnabled and setFansEnabled, while letterModeOn below is what setLetterEnabled
	 * changes.
	 */
	private boolean letterEnabled = true;
	private boolean letterModeOn = true;
	private long atMeCount = 0;
	private long relayCount = 0;
	private long fansCount = 0;
	private long privateLetterCount = 0;
	boolean pendingFlag = false;
	private static boolean running = false;

	private SdkManager()
	{
	}

	/**
	 * Creates an uninitialised instance on first call; once init has run it returns the object
	 * that init was called on.
	 */
	public static SdkManager getInstance()
	{
		if (instance == null)
			instance = new SdkManager();
		return instance;
	}

	@Override
	public final void init(Application application)
	{
		super.init(application);
		// app and instance are set before any other step, because the later steps and the static
		// helpers they call read them.
		app = application;
		instance = this;
		packageName = app.getPackageName();
		app.getSharedPreferences("settings", 0);
		new SdkInitTask().execute(new String[0]);
		Config.setDebugSwitch(true);
		NetWorkCore.init();
		Config.setVersion("4.2.9");
		SharedPreferences prefs = app.getSharedPreferences("settings", 0);
		// The defaults passed here apply only when a key has never been stored.
		this.imageQuality = prefs.getInt("image_quality", 3);
		this.viewImageQuality = prefs.getInt("view_image_quality", 2);
		this.showImages = prefs.getBoolean("show_images", true);
		this.fontSize = prefs.getInt("font_size", 2);
		prefs.getBoolean("permoted_message", true);
		this.displayPhoto = prefs.getBoolean("display_photo", false);
		prefs.getBoolean("save_databand", true);
		this.abstractState = prefs.getBoolean("abstract_state", true);
		prefs.getLong("message_id", 0L);
		boolean gpuDefault;
		String model = Build.MODEL;
		// gpuDefault ends false only when the device model equals one of the ten listed models,
		// ignoring case; a null model gives true.
		if (model != null)
		{
			// devices on which GPU rendering is off by default
			String models [] = new String[10];
			models[0] = "M040";
			models[1] = "M032";
			models[2] = "M031";
			models[3] = "M030";
			models[4] = "HUAWEI C8813";
			models[5] = "ZTE U970";
			models[6] = "MediaPad 10 FHD";
			models[7] = "GT-I9000";
			models[8] = "DOEASY E930";
			models[9] = "H8205";
			gpuDefault = false;
			// Each non-matching entry sets true and a match sets false and stops the loop, so an
			// unlisted model ends true. For example, "GT-I9000" sets true for indexes 0 to 6, then
			// false at index 7 and breaks.
			for (int i = 0; i < models.length; i++)
			{
				if (!models[i].equalsIgnoreCase(model))
				{
					gpuDefault = true;
				}
				else {
					gpuDefault = false;
					break;
				}
			}
			if ((BaseAppManager.getInstance().isDebug()))
			{
				BdLog.debug("device:[" + model + "], default GPU on:" + gpuDefault);
			}
		}
		else
		{
			gpuDefault = true;
		}
		// A value stored by setGpuOpen overrides the model-based default.
		this.gpuOpen = prefs.getBoolean("gpu_open", gpuDefault);
		prefs.getBoolean("motu_on", true);
		prefs.getBoolean("app_switcher", false);
		this.browserType = prefs.getInt("browser_type", 1);
		this.manageMode = prefs.getBoolean("manage_mode", false);
		prefs.getBoolean("location_on", true);
		this.guidePageBits = prefs.getInt("guide_page_bits", 0);
		int versionChanged = 0;
		String lastVersion = app.getSharedPreferences("settings", 0).getString("lase_version", "");
		// The stored value defaults to "", so the first run also counts as a version change.
		boolean sameVersion = lastVersion.equals(Config.getVersion());
		if (!sameVersion)
		{
			// The previous value is kept as active_version, which getActiveVersion returns later.
			saveActiveVersion(lastVersion);
			versionChanged = 1;
		}
		// After a version change the guide bits are zeroed and persisted, so isGuideBitSet reports
		// every in-range page as unseen again.
		if(versionChanged == 1)
		{
			 guidePageBits = 0;
			 SharedPreferences.Editor edit = prefs.edit();
			 edit.putInt("guide_page_bits", guidePageBits);
			 edit.commit();
		}
		prefs.getString("show_all_like_items", null);
		this.webviewCrashCount = prefs.getInt("webview_crash_count", 0);
		this.newVcodeCrashCount = prefs.getInt("new_vcode_webview_crash_count", 0);
		prefs.getBoolean("search_mode", true);
		this.cuid = prefs.getString("cuid", null);
		prefs.getInt("perform_sample_count", 0);
		app.getString(TiebaSDK.getStringIdByName(app, "neterror"));
		this.extManager = new AccountBroadcaster(app);
		// stored as "<version>\t<client id>"
		String savedId = app.getSharedPreferences("settings", 0).getString("client_id", null);
		// An id saved under another version, or without a tab, is removed from preferences and
		// treated as absent. For example, "<current version>\tabc" yields "abc".
		if (savedId != null)
		{
			int tabIndex = savedId.indexOf("\t");
			if (tabIndex != -1)
			{
				if (Config.getVersion().equals(savedId.substring(0, tabIndex)))
				{
					savedId = savedId.substring(tabIndex + 1);
				}
				else{
					savedId = null;
					clearClientId(app);
				}
			}
			else
			{
				savedId = null;
				clearClientId(app);
			}
		}
		TiebaLog.i("TiebaSDK", "readClientId", savedId);
		// clientId may end null here; setClientId can replace it later without persisting it.
		clientId = savedId;
		TelephonyManager telephonyManager = (TelephonyManager)app.getSystemService("phone");
		if (telephonyManager != null)
		{
			// deviceId stays null when the telephony service is unavailable.
			this.deviceId = telephonyManager.getDeviceId();
		}
		// Runs after the stored cuid has been read, so a fresh value is fetched only when none was
		// saved.
		initCuid();
		if (this.recentKeys == null)
		{
			this.recentKeys = new Hashtable();
		}
		// set bigimg
		Config.initBigImageWidth(app);
		// set max mem
		Config.initBigImageMaxUsedMemory(app);
		// set friend img type
		Config.initFriendPhotoConfig(app);
		// monitor carrier information
		Uri uri = Uri.parse("content://telephony/carriers");
		// CarrierObserver is registered on the carriers URI including descendant URIs, with a
		// handler bound to the thread running init.
		app.getContentResolver().registerContentObserver(uri, true, new CarrierObserver(this, new Handler()));
		new UseTimeTaskStarter(this).start();
		ImageMemoryCache.getInstance().init(50, Config.getBigImageMaxUsedMemory());
		ImageManager.getInstance().init(app, new ImageManagerAdapter());
		this.imageCache = new HashMap<String, SoftReference<BdImage>>();
		// The active account is loaded only if the database file already exists; otherwise
		// currentAccount keeps its previous value.
		if (app.getDatabasePath("baidu_tieba.db").exists())
		{
			currentAccount = DatabaseService.getActiveAccount();
		}
		DatabaseService.refreshMessageState();
		this.pendingKeys = new Hashtable();
		this.memCache = new LruCache(300);
		new LruCache(100);
		// The activity stack and the crash handler are installed only in processes where
		// isMainProcess returns false.
		if (!isMainProcess())
		{
			this.activityStack = new ArrayList();
			try
			{
				// Installing the default uncaught-exception handler can throw SecurityException;
				// that is logged and init continues.
				Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
			}
			catch (SecurityException e)
			{
				TiebaLog.e(app.getClass().getName(), "onCreate", e.getMessage());
			}
		}
		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		try
		{
			// A failure to register the connectivity receiver is logged and does not abort init.
			app.registerReceiver(new MyReceiver(), filter);
		}
		catch (Exception e)
		{
			BdLog.error(e.getMessage());
		}
	}

	// instance for android app
	public static Application getApp()
	{
		return app;
	}

	public final AccountBroadcaster getExtManager()
	{
	  return extManager;
	}

	public static SdkManager peekInstance()
	{
		// Unlike getInstance, this never creates an instance, so it returns null until getInstance
		// or init has run.
		return instance;
	}

	public final void setCurrentUrl(String url)
	{
		this.currentUrl = url;
	}

	public final String getCurrentUrl()
	{
		return this.currentUrl;
	}

	/**
	 * Ignores null keys and keys already present; a new key is stored with the value 1, so the
	 * table is used as a set.
	 */
	public final void addRecentKey(String key)
	{
		int i = 0;
		if (this.recentKeys != null)
		{
			if (key == null)
				i = 0;
			else if (this.recentKeys.containsKey(key))
				i = 1;
			if (i != 1)
			{
				if (this.recentKeys != null)
				{
					if (key != null)
					{
						if (this.recentKeys.size() > 100)
							this.recentKeys.clear();
						this.recentKeys.put(key, Integer.valueOf(1));
					}
				}
			}
		}
	}

	/**
	 * Returns false for a null key and also before init, while pendingKeys is still null.
	 */
	public final boolean hasPendingKey(String key)
	{
		boolean bool = false;
		if (this.pendingKeys != null)
		{
			if (key == null)
				bool = false;
			else if (this.pendingKeys.containsKey(key))
				bool = true;
		}
		return bool;
	}

	/**
	 * Adding a key that is already present changes nothing.
	 */
	public final void addPendingKey(String key)
	{
		if (!hasPendingKey(key))
		{
			if (this.pendingKeys != null)
			{
				if (key != null)
					this.pendingKeys.put(key, Integer.valueOf(1));
			}
		}
	}

	public final void removePendingKey(String key)
	{
		if (hasPendingKey(key))
		{
			if (this.pendingKeys != null)
			{
				if (key != null)
					this.pendingKeys.remove(key);
			}
		}
	}

	/**
	 * Calls releaseResouce on every activity already on the stack before adding the new one. An
	 * exception from one activity is logged and the loop goes on, so the others are still
	 * released.
	 */
	public final void pushActivity(BaseActivity activity)
	{
		if (this.activityStack != null)
		{
			int size = this.activityStack.size();
			for (int j = 0; j < size; j++)
				try
				{
					((BaseActivity)this.activityStack.get(j)).releaseResouce();
				}
				catch (Exception e)
				{
					TiebaLog.e(app.getClass().getName(), "addRemoteActivity", e.getMessage());
				}
			if (activity != null)
				this.activityStack.add(activity);
		}
	}

	public final void removeActivity(BaseActivity activity)
	{
		if (this.activityStack != null)
			this.activityStack.remove(activity);
	}

	/**
	 * Persists the cuid even if CommonParam threw SecurityException, in which case the stored
	 * value stays null and a later init tries again.
	 */
	private void initCuid()
	{
		if ((this.cuid == null) || (this.cuid.length() < 0))
		{
			try
			{
				this.cuid = CommonParam.getCUID(app);
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			SharedPreferences.Editor editor = app.getSharedPreferences("settings", 0).edit();
			editor.putString("cuid", this.cuid);
			editor.commit();
		}
	}

	public final String getCuid()
	{
		return this.cuid;
	}

	public final String getDeviceId()
	{
		return this.deviceId;
	}

	/**
	 * Returns false only when this process's name matches one of the three listed names, ignoring
	 * case; the answer is then cached. When the activity service or the process list is
	 * unavailable, it returns true without caching, so the next call checks again.
	 */
	public final boolean isMainProcess()
	{
		boolean bool = true;
		if (this.mainProcess != null)
		{
			bool = this.mainProcess.booleanValue();
		}
		else{
			ActivityManager activityManager = (ActivityManager)app.getSystemService("activity");
			if (activityManager != null)
			{
				List list = activityManager.getRunningAppProcesses();
				int myPid = android.os.Process.myPid();
				
				if (list != null)
				{
					// The cache is set to true before the scan, so a missing pid or a null process
					// name leaves the answer true.
					this.mainProcess = Boolean.valueOf(true);
					int j = 0;
					for (int k = 0; k < list.size(); k++){
						if ((((ActivityManager.RunningAppProcessInfo)list.get(k)).pid == myPid))
						{
							String processName = ((ActivityManager.RunningAppProcessInfo)list.get(k)).processName;
							if (processName == null)break;
							if(processName.equalsIgnoreCase("com.baidu.tiebasdk:pushservice_v1")
									|| processName.equalsIgnoreCase("com.baidu.tiebasdk:remote")
									|| processName.equalsIgnoreCase("com.baidu.tiebasdk"))
							{
							  this.mainProcess = Boolean.valueOf(false);
							  j = 1;
							}
							break;
						}
					}
					if (j==1)
						bool=false;
				}
				String msg = "is main process " + bool;
			}
		}
		return bool;
	}

	public final int getBrowserType()
	{
		return this.browserType;
	}

	/**
	 * Type 2 is stored as 1, and preferences are written only when the value actually changes.
	 */
	public final void setBrowserType(int type)
	{
		if (type == 2)
			type = 1;
		if (this.browserType != type)
		{
			SharedPreferences.Editor editor = app.getSharedPreferences("settings", 0).edit();
			editor.putInt("browser_type", type);
			editor.commit();
			this.browserType = type;
		}
	}

	public final boolean isMotuOn()
	{
		return this.motuOn;
	}

	public final void setMotuOn(boolean on)
	{
		this.motuOn = on;
	}

	/**
	 * Only persists the flag; the in-memory motuOn changes only through setMotuOn.
	 */
	public final void saveMotuOn(boolean on)
	{
		SharedPreferences.Editor editor = app.getSharedPreferences("settings", 0).edit();
		editor.putBoolean("motu_on", on);
		editor.commit();
	}

	public final void setGpuOpen(boolean open)
	{
		SharedPreferences.Editor editor = app.getSharedPreferences("settings", 0).edit();
		editor.putBoolean("gpu_open", open);
		editor.commit();
		this.gpuOpen = open;
	}

	public final boolean isGpuOpen()
	{
		return this.gpuOpen;
	}

	public final void saveAppSwitcher(boolean on)
	{
		SharedPreferences.Editor editor = app.getSharedPreferences("settings", 0).edit();
		editor.putBoolean("app_switcher", on);
		editor.commit();
	}

	public static String getFrom()
	{
	  return Config.getFrom();
	}

	public final void clearMsgState()
	{
		// All four counts go to 0, which broadcasts unless they were already 0.
		updateMsgCounts(0, 0, 0, 0);
		DatabaseService.refreshMessageState();
	}

	/**
	 * Serves from the soft-reference map and falls back to ImageManager when the entry is missing
	 * or was collected. Only non-null results are cached again. Needs init to have created
	 * imageCache.
	 */
	public final BdImage getCachedImage(String key)
	{
		SoftReference<BdImage> reference = (SoftReference<BdImage>)this.imageCache.get(key);
		BdImage image;
		if ((reference != null) && (reference.get() != null))
		{
			image = reference.get();
		}
		else{
			image = ImageManager.getInstance().getImage(key);
			if (image != null)
				this.imageCache.put(key, new SoftReference(image));
		}
		return image;
	}

	public final boolean isDisplayPhoto()
	{
		return this.displayPhoto;
	}

	public final boolean isManageMode()
	{
		return this.manageMode;
	}

	public final boolean isGuideBitSet(int bit)
	{
		// Bits outside 0 to 31 always report as set, so callers treat such pages as already shown.
		// For example, bit 3 with guidePageBits 8 gives 1<<3 & 8 = 8, which is true.
		return (bit < 0) || (bit >= 32) || ((1 << bit & this.guidePageBits) != 0);
	}

	public final void setGuideBit(int bit)
	{
		// Out-of-range bits are ignored, matching the range check in isGuideBitSet.
		if ((bit >= 0) && (bit < 32))
		{
			this.guidePageBits |= 1 << bit;
			SharedPreferences.Editor editor = app.getSharedPreferences("settings", 0).edit();
			editor.putInt("guide_page_bits", this.guidePageBits);
			editor.commit();
		}
	}

	public static String getCurrentAccountId()
	{
		String str = null;
		if (currentAccount != null)
		{
			TiebaLog.i("TiebaSDK", "getCurrentAccount", String.valueOf(currentAccount.getID()));
			str = currentAccount.getID();
		}
		return str;
	}

	public static void setCurrentAccount(AccountData acc)
	{
		currentAccount = acc;
	}

	public static String getCurrentBduss()
	{
		String str = null;
		if (currentAccount != null)
		{
			String name = currentAccount.getAccount();
			// The credential is returned only when the account has a non-empty name; otherwise the
			// result is null.
			if ((name != null) && (name.length() > 0))
			{
				str = currentAccount.getBDUSS();
			}
		}
		return str;
	}

	public static AccountData getCurrentAccount()
	{
		return currentAccount;
	}

	public static String getCurrentAccountName()
	{
		String str = null;
		if (currentAccount != null)
			str = currentAccount.getAccount();
		return str;
	}

	public static void setAccountData(AccountData accData)
	{
		currentAccount = accData;
		
	}

	public static int getAppUseTimes()
	{
		int i = app.getSharedPreferences("settings", 0).getInt("tdatabaseusetimes", 0);
		TiebaLog.i("TiebaSDK", "getAPPUseTimes", String.valueOf(i));
		return i;
	}

	public static void setAppUseTimes(int times)
	{
		SharedPreferences.Editor editor = app.getSharedPreferences("settings", 0).edit();
		editor.putInt("tdatabaseusetimes", times);
		editor.commit();
	}

	public static long getUpdateNotifyTime()
	{
		return app.getSharedPreferences("settings", 0).getLong("update_notify_time", 0L);
	}

	public static void saveTDatabaseCreateTime()
	{
		SharedPreferences.Editor editor = app.getSharedPreferences("settings", 0).edit();
		editor.putLong("tdatabasecreatetime", new Date().getTime());
		editor.commit();
	}

	// expired after more than 50 uses and 30 days since creation
	public final boolean isTDatabaseExpired()
	{
		boolean bool = false;
		Date now = new Date();
		// Only more than 50 recorded uses enables the age check.
		if (getAppUseTimes() > 50)
		{
			long nowTime = now.getTime();
			// If no creation time was ever saved, the default 0 makes any current time far older
			// than the limit.
			long createTime = app.getSharedPreferences("settings", 0).getLong("tdatabasecreatetime", 0L);
			TiebaLog.i("TiebaSDK", "getTDatabaseCreateTime", Md5Util.formatTime(createTime));
			// 2592000000 ms is 30 × 24 × 3600 × 1000, so the limit is thirty days.
			if (nowTime - createTime > 2592000000L)
				bool = true;
		}
		return bool;
	}

	public static void setTbs(String tbs)
	{
		// Null or empty tickets are ignored; the update holds a lock on the application object.
		if ((tbs != null) && (tbs.length() > 0))
			synchronized (app)
			{
				if (currentAccount != null)
					currentAccount.setTbs(tbs);
			}
	}

	public static String getTbs()
	{
		String str = null;
		if (currentAccount != null)
			str = currentAccount.getTbs();
		return str;
	}

	public static String getClientId()
	{
		return clientId;
	}

	private static void clearClientId(Context context)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences("settings", 0).edit();
		editor.remove("client_id");
		editor.commit();
	}

	/**
	 * Prefixes the current version and a tab, so init discards this id after a version change;
	 * null or empty ids are not written.
	 */
	public static void saveClientId(Context context, String id)
	{
		if ((id != null) && (id.length() > 0))
		{
			SharedPreferences.Editor editor = context.getSharedPreferences("settings", 0).edit();
			editor.putString("client_id", Config.getVersion() + "\t" + id);
			editor.commit();
		}
	}

	public static void setClientId(String id)
	{
		clientId = id;
	}

	public final int getMsgFrequency()
	{
		return this.relayEnabled;
	}

	public final void resetDefaults()
	{
		// Frequency 300 is above 0, so the handler receives code 2 and messaging becomes active.
		setMsgFrequency(300);
		setRelayEnabled(true);
		setFansEnabled(true);
		setAtMeEnabled(true);
	}

	public final void setLetterEnabled(boolean enabled)
	{
		if (this.letterModeOn != enabled)
			this.letterModeOn = enabled;
	}

	public static void applyLetterMode(int mode)
	{
		// Modes 0 and 2 turn letters off, and 1 or any other value turns them on.
		if (mode == 0)
		{
			getInstance().setLetterEnabled(false);
			getInstance();
		}
		else if (mode == 1)
		{
			getInstance().setLetterEnabled(true);
			getInstance();
		}
		else if (mode == 2)
		{
			getInstance().setLetterEnabled(false);
			getInstance();
		}
		else
		{
			getInstance().setLetterEnabled(true);
			getInstance();
		}
	}

	public final void setMsgFrequency(int frequency)
	{
		TiebaLog.i(getClass().getName(), "setMsgFrequence", "" + frequency);
		// A frequency of 0 zeroes all four counts and sends code 3; any other value sends code 2.
		this.relayEnabled = frequency;
		if (this.relayEnabled == 0)
		{
			updateMsgCounts(0, 0, 0, 0);
			this.handler.sendMessage(this.handler.obtainMessage(3));
		}
		else{
			this.handler.sendMessage(this.handler.obtainMessage(2));
		}
	}

	public final boolean isRelayEnabled()
	{
		return this.relaySwitch;
	}

	public final void setRelayEnabled(boolean enabled)
	{
		this.relaySwitch = enabled;
		// Turning this off clears only the third count, fansCount, and keeps the other three.
		if (!this.relaySwitch)
		{
			updateMsgCounts(this.relayCount, this.atMeCount, 0L, this.privateLetterCount);
		}
	}

	public final boolean isAtMeEnabled()
	{
		return this.atMeSwitch;
	}

	public final void setAtMeEnabled(boolean enabled)
	{
		this.atMeSwitch = enabled;
		if (!this.atMeSwitch)
		{
			updateMsgCounts(this.relayCount, 0L, this.fansCount, this.privateLetterCount);
		}
	}

	public final boolean isFansEnabled()
	{
		return this.letterEnabled;
	}

	public final void setFansEnabled(boolean enabled)
	{
		this.letterEnabled = enabled;
		// Turning this off clears only relayCount, the first count.
		if (!this.letterEnabled)
		{
			updateMsgCounts(0L, this.atMeCount, this.fansCount, this.privateLetterCount);
		}
	}

	public final boolean isMsgActive()
	{
		boolean bool = false;
		if (this.relayEnabled > 0)
			bool = true;
		return bool;
	}

	public static void startMessageService()
	{
		int i = 0;
		// The service starts only when the frequency is above 0. A start failure is logged, not
		// thrown.
		if (getInstance().isMsgActive())
		{
			i = 1;
		}
		if (i == 1)
		{
			try
			{
				Intent intent = new Intent(app, TiebaMessageService.class);
				app.startService(intent);
			}
			catch (Exception e)
			{
				TiebaLog.e("TiebaApplication", "startMsgReceive", e.toString());
			}
		}
	}

	public static void stopMessageService()
	{
		Intent intent = new Intent(app, TiebaMessageService.class);
		app.stopService(intent);
	}

	public final long getRelayCount()
	{
		return this.relayCount;
	}

	public final void resetRelayCount(long count)
	{
		// Always sets relayCount to 0 whatever count is passed; resetAtMeCount does the same for
		// atMeCount.
		updateMsgCounts(0L, this.atMeCount, this.fansCount, this.privateLetterCount);
	}

	public final long getAtMeCount()
	{
		return this.atMeCount;
	}

	public final void resetAtMeCount(long count)
	{
		updateMsgCounts(this.relayCount, 0L, this.fansCount, this.privateLetterCount);
	}

	public final int getViewImageQuality()
	{
		return this.viewImageQuality;
	}

	public final boolean isShowImages()
	{
		return this.showImages;
	}

	public final int getFontSize()
	{
		return this.fontSize;
	}

	public final void setAbstractState(boolean state)
	{
		this.abstractState = state;
		app.getSharedPreferences("settings", 0).edit().putBoolean("abstract_state", state).commit();
	}

	public final boolean isAbstractState()
	{
		return this.abstractState;
	}

	public final void saveLocalPopularize(boolean open)
	{
		app.getSharedPreferences("settings", 0).edit().putBoolean("open_local_popularize", open).commit();
	}

	public final int getWebviewCrashCount()
	{
		return this.webviewCrashCount;
	}

	public final void setWebviewCrashCount(int count)
	{
		this.webviewCrashCount = count;
		app.getSharedPreferences("settings", 0).edit().putInt("webview_crash_count", count).commit();
	}

	public final int getNewVcodeCrashCount()
	{
		return this.newVcodeCrashCount;
	}

	public final void setNewVcodeCrashCount(int count)
	{
		this.newVcodeCrashCount = count;
		app.getSharedPreferences("settings", 0).edit().putInt("new_vcode_webview_crash_count", count).commit();
	}

	public final void updateMsgCounts(long relay, long atMe, long fans, long priLetter)
	{
		// Nothing is stored or broadcast when all four values equal the current ones, so repeated
		// identical updates send no broadcast.
		if((relay == this.relayCount && atMe == this.atMeCount
                && fans == this.fansCount) && priLetter == this.privateLetterCount)
			return;
		this.relayCount = relay;
		this.atMeCount = atMe;
		this.fansCount = fans;
		this.privateLetterCount = priLetter;
		// Receivers get the four new counts as long extras; the log line prints only the first
		// three.
		Intent intent = new Intent("com.baidu.tiebasdk.broadcast.notify");
		intent.putExtra("relay", relayCount);
		intent.putExtra("at_me", atMeCount);
		intent.putExtra("fans", fansCount);
		intent.putExtra("pletter", privateLetterCount);
		app.sendBroadcast(intent);
		TiebaLog.i(app.getClass().getName(), "broadcastMsg", "sendBroadcast: " + String.format("%d %d %d", this.relayCount, this.atMeCount, this.fansCount));
	}

	/** Set while the SDK's screens are in use. */
	public static void setRunning(boolean run)
	{
		running = run;
	}

	/** After the user posts a thread, the message counts are fetched again (when messages are on). */
	public static void onUserPostThread()
	{
		startMessageService();
	}

	public static boolean isSdkReady()
	{
		return sdkReady;
	}

	public static void setSdkReady(boolean ready)
	{
		sdkReady = true;
	}

	public final LruCache getMemCache()
	{
		return this.memCache;
	}

	public final int getCacheTimeout()
	{
		// imageQuality 1 gives 900, 3 gives 300, and any other value, including 2, gives 600.
		int i = 600;
		switch(this.imageQuality)
		{	
		case 1:
			i = 900;
			break;
		case 3:
			i = 300;
			break;
		default:
		}
		return i;
	}

	public final void incrementResumeCount()
	{
		this.resumeCount += 1;
		updateResumeTimer();
	}

	public final void decrementResumeCount()
	{
		this.resumeCount -= 1;
		updateResumeTimer();
	}

	// starts timing on the first resume; reports use time a minute after the last pause
	private void updateResumeTimer()
	{
		// Counting only runs where isMainProcess is true.
		if (isMainProcess())
		{
			// Extra decrements are clamped to 0 so the count never goes negative.
			if (this.resumeCount < 0)
				this.resumeCount = 0;
			// The start time is taken on the first resume and kept while it is non-zero.
			if ((this.resumeStartNanos == 0L) && (this.resumeCount > 0))
				this.resumeStartNanos = System.nanoTime();
			TiebaLog.i(app.getClass().getName(), "mResumeNum = ", String.valueOf(this.resumeCount));
			// Any pending code 4 is cancelled on every change, so a resume within 60 seconds of
			// the count reaching 0 stops the report. A new one is posted only when the count is 0
			// and timing has started.
			this.handler.removeMessages(4);
			if ((this.resumeCount == 0) && (this.resumeStartNanos > 0L))
				this.handler.sendMessageDelayed(this.handler.obtainMessage(4), 60000L);
		}
	}

	private static void saveActiveVersion(String version)
	{
		SharedPreferences.Editor editor = app.getSharedPreferences("settings", 0).edit();
		editor.putString("active_version", version);
		editor.commit();
	}

	public static String getActiveVersion()
	{
		String str = app.getSharedPreferences("settings", 0).getString("active_version", "");
		// The sentinel written by clearActiveVersion is returned as null, while a missing value
		// gives "".
		if ("active_clear".equals(str))
			str = null;
		return str;
	}

	public final void clearActiveVersion()
	{
		saveActiveVersion("active_clear");
	}

	public final void logImagePv(int imageNum, int imageTotal, String param)
	{
		// The executor is created on first use; being single-threaded, it runs image page-view
		// tasks one at a time in submission order.
		if (this.executor == null)
			this.executor = Executors.newSingleThreadExecutor();
		TiebaLog.i(getClass().getName(), "pv_addImagePv", "img_num=" + imageNum + " img_total" + imageTotal);
		ImagePvTask task = new ImagePvTask(imageNum, imageTotal);
		task.setParam(param);
		this.executor.execute(task);
	}

	public static void setPvSource(String source)
	{
		pvSource = source;
	}

	public static String getPvSource()
	{
		return pvSource;
	}

	public static void setFrom(String from)
	{
		Config.setFrom(from);
	}

	public final void setPendingFlag(boolean flag)
	{
		this.pendingFlag = flag;
	}

	public final boolean isPendingFlag()
	{
		return this.pendingFlag;
	}

	public static String getPackageName()
	{
		// Null until init has stored the application's package name.
		return packageName;
	}
}
