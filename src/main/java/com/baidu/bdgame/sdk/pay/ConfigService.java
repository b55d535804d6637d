/*
 * Fetches single configuration values and announcement lists. Each value lookup wraps a
 * ConfigValueRequest in a LoginTask and starts it. The request passes the core's access token to
 * ConfigLoader as a version string. ConfigLoader answers from the cached basic config when that
 * string equals the stored version and a cache exists; otherwise ConfigRequest2 fetches the
 * config, the config is cached, and the version is stored only if the cache write succeeded.
 * deliverValue then reads the requested key. Announcements first fetch an interval, use the cache
 * while it is fresh, and otherwise go to the network, falling back to the cache on failure.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

public class ConfigService extends BaseService {

	private static final String BASIC_CONFIG_KEY = "bdp_basic";
	private static final String ANNOUNCE_CONFIG_KEY = "bdp_announcement";
	
	/**
	 * A missing or non-numeric stored version becomes 0.
	 */
	protected int getLocalVersion(Context context) {
		String ver = PayUtils.getBaseVersion(context);
		int version = 0;
		try {
			version = Integer.parseInt(ver);
		} catch (Exception e) {
		}
		return version;
	}
	
	protected void saveVersion(Context context, String ver) {
		PayUtils.setBaseVersion(context, ver);
	}
	
	/**
	 * 获取相应账号的支付密码
	 */
	public void getPayPassword(Context context, int accountType, Callback<String> callback) {
		String cfg = null;
		// Only account types 0 and 2 map to a key. Any other type, such as 1, throws
		// IllegalArgumentException before any request starts.
		if (accountType == 0) {
			cfg = "GetPassword_PayBaidu";
		} else if (accountType == 2) {
			cfg = "GetPassword_Pay91";
		}
		if (TextUtils.isEmpty(cfg)) {
			throw new IllegalArgumentException(String.format("AccountType %d invalid", accountType));
		}
		ConfigValueRequest request = new ConfigValueRequest(context, cfg, callback);
		LoginTask login = new LoginTask(context, request);
		login.start();
	}

	/**
	 * 获取客服电话
	 */
	public void getServicePhone(Context context, Callback<String> callback) {
		ConfigValueRequest request = new ConfigValueRequest(context, "BaiduServicePhone", callback);
		LoginTask login = new LoginTask(context, request);
		login.start();
	}

	/**
	 * 获取百度用户中心CssUrl
	 */
	public void getUserCssUrl(Context context, Callback<String> callback) {
		ConfigValueRequest request = new ConfigValueRequest(context, "BaiduUserCssUrl", callback);
		LoginTask login = new LoginTask(context, request);
		login.start();
	}
	
	/**
	 * 获取有效活动和公告基本信息
	 */
	public void getAnnouncements(final Context context, final Callback<List<ActivityInfo>> callback) {
		fetchAnnounceTimeInterval(context, new Callback<Long>() {
			@Override
			public void onResult(int code, String message, Long data) {
				// The interval arrives in milliseconds. For example, an interval of 30 minutes is
				// 1800000, so a last fetch 1000000 ms ago uses the cache. A lastAlarm of 0 always
				// goes to the network.
				if (data != null && data > 0) {
					long lastAlarm = PayUtils.getLastAlarmTime(context);
					if (lastAlarm != 0 && ServerClock.currentTime() - lastAlarm < data) {
						// 可以读取缓存
						loadCachedAnnouncements(context, callback);
					} else {
						// 从网络加载
						fetchAnnouncements(context, callback);
					}
				} else {
					// 没获得合法的间隔，读取缓存
					loadCachedAnnouncements(context, callback);
				}
			}
		});
	}

	private static void loadCachedAnnouncements(Context context, Callback<List<ActivityInfo>> callback) {
		JSONObject json = loadConfig(context, ANNOUNCE_CONFIG_KEY);
		AnnouncementList list = null;
		if (json != null) {
			list = AnnouncementList.fromJson(json);
		}
		// Resetting to 0 makes the next call with a valid interval go to the network instead of
		// this cache.
		if (json == null || list == null) {
			// 缓存无效，重置上次公告时间为0
			PayUtils.setLastAlarmTime(context, 0);
		}
		if (list != null) {
			// 返回缓存
			callback.onResult(0, "", list.getActiveAnnouncements(ServerClock.currentTime()));
		} else {
			// With no usable cache, the callback gets -2 and null data.
			callback.onResult(-2, ANNOUNCE_CONFIG_KEY + ": format error", null);
		}
	}
	
	private static void fetchAnnouncements(final Context context, final Callback<List<ActivityInfo>> callback) {
		ConfigRequest request = ConfigRequest.getChannelId(context);
		RequestManager.getInstance().enqueue(request, new Callback<JSONObject>() {
			
			@Override
			public void onResult(int code, String message, JSONObject data) {
				// A failed request, null data or an unparseable list all end in the cache path, so
				// the callback is still called once.
				if (code == 0 && data != null) {
					// 网络获得公告正常，返回列表
					AnnouncementList list = AnnouncementList.fromJson(data);
					if (list != null) {
						// 写缓存
						if (saveConfig(context, data, ANNOUNCE_CONFIG_KEY)) {
							PayUtils.setLastAlarmTime(context, ServerClock.currentTime());
						}
						// 返回列表
						callback.onResult(0, "", list.getActiveAnnouncements(ServerClock.currentTime()));
						return;
					}
				}
				// 异步回调读取缓存
				loadCachedAnnouncements(context, callback);
			}
		});
	}
	
	/**
	 * 获取相应账号的用户密码
	 */
	public void getUserPassword(Context context, int accountType, Callback<String> callback) {
		String cfg = null;
		// Unlike getPayPassword, this accepts type 1. Types outside 0, 1 and 2 throw.
		if (accountType == 0) {
			cfg = "GetPassword_UserBaidu";
		} else if (accountType == 1) {
			cfg = "GetPassword_UserBridetra";
		} else if (accountType == 2) {
			cfg = "GetPassword_User91";
		}
		if (TextUtils.isEmpty(cfg)) {
			throw new IllegalArgumentException(String.format("AccountType %d invalid", accountType));
		}
		ConfigValueRequest request = new ConfigValueRequest(context, cfg, callback);
		LoginTask dispatcher = new LoginTask(context, request);
		dispatcher.start();
	}
	
	/**
	 * 获取手机助手网址
	 */
	public void getPhoneAssistantSiteUrl(Context context, Callback<String> callback) {
		ConfigValueRequest request = new ConfigValueRequest(context, "BaiduPhoneAssistant_SiteUrl", callback);
		LoginTask dispatcher = new LoginTask(context, request);
		dispatcher.start();
	}

	public void isTaskOpen(Context context, final Callback<Boolean> callback) {
		// A nonzero platform type from the manifest reports false without making a request.
		// Otherwise "1" maps to true, any other value maps to false, and a nonzero code is
		// forwarded with null.
		if (PlatformSdk.readManifestPlatformType(context) != 0) {
			if (callback != null) {
				callback.onResult(0, null, false);
			}
		} else {
			ConfigValueRequest request = new ConfigValueRequest(context, "Task_IsOpen", new Callback<String>() {
				
				@Override
				public void onResult(int code, String message, String data) {
					if (callback != null) {
						if (code != 0) {
							callback.onResult(code, message, null);
						} else {
							if ("1".equals(data)) {
								callback.onResult(0, null, true);
							} else {
								callback.onResult(0, null, false);
							}
						}
					}
				}
			});
			LoginTask dispatcher = new LoginTask(context, request);
			dispatcher.start();
		}
	}
	
	private void fetchAnnounceTimeInterval(Context context, final Callback<Long> callback) {
		ConfigValueRequest request = new ConfigValueRequest(context, "AnnounceTimeInterval", new Callback<String>() {
			
			@Override
			public void onResult(int code, String message, String data) {
				// With a null outer callback, the value is neither parsed nor reported.
				if (callback != null) {
					parseInterval(data, callback);
				}
			}
			
			private void parseInterval(String data, Callback<Long> callback) {
				if (!TextUtils.isEmpty(data)) {
					try {
						//这里的单位是分钟，需要换算成毫秒
						long interval = Long.parseLong(data) * 60000;
						callback.onResult(0, "", interval);
						return;
					} catch (Exception e) {
						
					}
				}
				callback.onResult(-2, "AnnounceTimeInterval: format error", null);
			}
		});
		LoginTask dispatcher = new LoginTask(context, request);
		dispatcher.start();
	}
	
	
	
	/**
	 * 获取配置文件
	 */
	private void loadConfig(final Context context, final String version, final Callback<ConfigData> callback) {
		// Runs a ConfigLoader through the inherited execute method.
		execute(new ConfigLoader(context, version, callback));
	}
	
	/**
	 * The JSON is saved under the basic config key as part of this call, and the result reports
	 * whether that save succeeded.
	 */
	private static boolean hasValidBasicConfig(Context context, JSONObject json) {
		return saveConfig(context, json, BASIC_CONFIG_KEY);
	}

	private static JSONObject getCachedBasicConfig(Context context) {
		return ConfigService.loadConfig(context, BASIC_CONFIG_KEY);
	}

	/**
	 * Decides between the cached config and a network fetch, depending on whether the requested
	 * version string matches the stored version.
	 */
	class ConfigLoader implements Runnable {
		private String version;
		private Context context;
		private Callback<ConfigData> callback;
		
		ConfigLoader(Context context, String version, Callback<ConfigData> callback) {
			this.version = version;
			this.context = context;
			this.callback = callback;
		}
		
		@Override
		public void run() {
			// The comparison is on strings: a stored "007" parses to 7 and matches only a
			// requested "7".
			int ver = getLocalVersion(context);
			// 比较版本，版本相同，加载缓存
			if (version.equals(String.valueOf(ver))) {
				// 版本相同，且已有缓存，跳过请求读取缓存
				if (hasCachedConfig()) {
					// On a cache hit, loadCachedConfig has already invoked the callback, so
					// returning here skips the network fetch.
					return;
				}
			}
			// 版本不同，或无缓存，重载
			fetchRemoteConfig();
		}

		private boolean hasCachedConfig() {
			return loadCachedConfig();
		}
		
		private void fetchRemoteConfig() {
			ConfigRequest2 request = ConfigRequest2.create(context);
			RequestManager.getInstance().enqueue(request, new Callback<ConfigData>() {
				@Override
				public void onResult(int code, String message, ConfigData data) {
					if (code == 0 && data != null) {
						// 网络获得配置，写缓存成功后写版本号
						if(hasValidBasicConfig(context, data.getJson())) {
							saveVersion(context, version);
						}
						if (callback != null) {
							callback.onResult(0, "", data);
						}
					} else {
						if (callback != null) {
							callback.onResult(code, message, null);
						}
					}
				}
			});
		}

		private boolean loadCachedConfig() {
			boolean loaded = false;
			JSONObject json = getCachedBasicConfig(context);
			if (json == null) {
				// 解读失败，设置版本号为0
				saveVersion(context, "0");
			} else {
				if (callback != null) {
					callback.onResult(0, "", new ConfigData(json));
				}
				loaded = true;
			}
			return loaded;
		}
	}

	class ConfigValueRequest extends MainThreadDispatcher {
		private String key;
		private Callback<String> callback;

		public ConfigValueRequest(Context context, String key, Callback<String> callback) {
			super(context);
			this.key = key;
			this.callback = callback;
		}

		@Override
		protected void onStart(final Context context) {
			SdkCore core = SdkCore.getInstance();
			// The core's access token is used as the version string. When it is empty, the
			// callback reports -2 and no config is loaded.
			String version = core.getAccessToken();
			if (TextUtils.isEmpty(version)) {
				// 版本无效
				if (callback != null) {
					callback.onResult(-2, "BasicConfigVer : format error", null);
				}
			} else {
				// 下载完后再读配置
				loadConfig(context, version, new Callback<ConfigData>() {
					
					@Override
					public void onResult(int code, String message, ConfigData data) {
						deliverValue(code, message, data);
					}
				});
			}
		}

		@Override
		protected void onStop(Context context) {
		}

		private void deliverValue(int code, String message, ConfigData data) {
			if (callback != null) {
				if (data == null) {
					if(code == 0){
						// A success code with null data becomes Integer.MIN_VALUE, so callers
						// never receive code 0 together with a null value.
						code = Integer.MIN_VALUE; // data为空，视为解析错误
					}
					callback.onResult(code, message, null);
				} else {
					String value = data.getValue(key);
					// A missing or empty value for the key reports -2 with the message "<key>:
					// format error".
					if (TextUtils.isEmpty(value)) {
						// 结果异常
						callback.onResult(-2, key + ": format error", null);
					} else {
						callback.onResult(0, "", value);
					}
				}
			}
		}
		
		@Override
		public void cancel() {
		}

		/**
		 * Forwards the dispatcher's code and message with a null value.
		 */
		@Override
		protected void onResult(Context context, int code, String message) {
			if (callback != null) {
				callback.onResult(code, message, null);
			}
		}
	}
}
