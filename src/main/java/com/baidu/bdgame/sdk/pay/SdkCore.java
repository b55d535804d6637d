/*
 * Process-wide singleton holding the app id and key, the access token, the current session and
 * helper stores. Requests read the session and app id from it, and session or token errors route
 * back into it. init must run first, because the account manager, RSA key provider and setting
 * store are set up only there. Session, token and callback access is synchronized; the other
 * fields are not.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import java.security.interfaces.RSAPublicKey;

public final class SdkCore {

	static final short DEFAULT_FLAG = 1;

	private int appId;
	private String appKey;
	private String accessToken = "";
	private SessionData session;

	private AccountManager config;
	private SettingStore cacheStore = new SettingStore();
	private RsaKeyProvider rsaKeyProvider;

	private PassportConfig callback;

	/**
	 * Singleton
	 */
	private SdkCore() {
	}

	public static SdkCore getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * The key is checked after the fields are assigned, so an empty key throws before any helper
	 * is created. A successful init ends with no session.
	 */
	public void init(Context context, int appId, String appKey, AccountManager config) {

		this.appId = appId;
		this.appKey = appKey;

		if (TextUtils.isEmpty(appKey)) {
			throw new IllegalArgumentException("BaiduPlatformSDK: invalid AppKey");
		}

		rsaKeyProvider = new RsaKeyProvider();

		this.config = config;
		this.config.init(context);

		cacheStore.init(context);
		setSession((SessionData) null);
	}

	public synchronized void setCallback(PassportConfig callback) {
		this.callback = callback;
	}

	public synchronized PassportConfig getCallback() {
		return callback;
	}

	public String readStoredValue(Context context) {
		return cacheStore.getChannelId(context);
	}

	/**
	 * Each call creates a fresh RecordStore, so no record state is kept in memory here.
	 */
	Pair2<Integer, String> loadSdkRecord(Context context, int requestId) {
		final RecordStore store = new RecordStore();
		return store.loadRecord(context, requestId);
	}

	void saveRecord(Context context, String content) {
		final RecordStore store = new RecordStore();
		store.saveRecord(context, content);
	}

	void saveCacheRecord(Context context, String content) {
		final PayConfigLoader store = new PayConfigLoader();
		store.checkPayFlag(context, content);
	}

	synchronized void setAccessToken(Context context, String accessToken) {
		this.accessToken = accessToken;
	}

	public synchronized String getAccessToken() {
		return accessToken;
	}

	public int getConfigValue(Context context) {
		return this.config.getEnvironment() ;
	}

	public String getAppKey() {
		return appKey;
	}

	int getAppId() {
		return appId;
	}

	public synchronized SessionData getSession() {
		return session;
	}

	public synchronized void setSession(SessionData session) {
		this.session = session;
	}

	public synchronized boolean isSessionEmpty() {
		return session == null;
	}

	/**
	 * Stamps the delayed save with the server-adjusted time from ServerClock rather than the raw
	 * device clock.
	 */
	public void requestLogin(Context context, Token2 token) {
		config.saveAccountDelayed(context, token, ServerClock.currentTime());
	}

	public void requestAccount(Context context, Token2 token) {
		config.saveAccount(context, token);
	}

	public void checkConfig(final Context context) {

		if (config.getSession() == null) {
			return;
		}

	}

	/**
	 * Clearing the session starts TickAlarm and updateSession stops it, so the alarm runs from a
	 * cleared session until the next updateSession.
	 */
	void resetSession(Context context) {
		clearSession(context);
	}

	private void clearSession(Context context) {

		TickAlarm.startTick(context);
		setSession((SessionData) null);
		releaseConfig(context);
	}

	public void updateSession(Context context, SessionData session) {

		TickAlarm.stopTick(context);
		setSession(session);
	}

	/**
	 * An invalid session clears the session and logs out through the account manager; an invalid
	 * access token logs out but keeps the session.
	 */
	void onSessionInvalid(final Context context, int resultCode) {

		config.isLoggedIn();

		clearSession(context);
	}

	void onAccessTokenInvalid(final Context context, int resultCode) {

		config.isLoggedIn();

		this.releaseConfig(context);
	}

	private void releaseConfig(Context context) {
		config.logout(context);
	}

	public void startPayment(Context context, UserAccount account) {
		config.setSession(context, account);
	}

	public void startOrder(Context context, UserAccount account) {
		config.login(context, account);
	}

	public RSAPublicKey getRsaPublicKey(Context context) {
		return rsaKeyProvider.getRsaPublicKey(context);
	}

	void updateRsaKey(Context context, String modulus) {
		rsaKeyProvider.resetKey(context, modulus);
	}

	void updateSetting(Context context, String reason) {
		config.notifyListener(context, reason);
	}

	/**
	 * The holder class is initialized on the first getInstance call, and JVM class-initialization
	 * rules make that creation thread-safe without locking.
	 */
	static class InstanceHolder {

		/**
		 * Use 'Initialization on Demand Holder Class' idiom
		 */
		static SdkCore instance = new SdkCore();

		private InstanceHolder() {
		}
	}

}
