package com.lorvoro.sdk.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry of the Lorvoro voice-chat SDK. The voice client itself (UI class
 * com.weldazo.lorvoro.application.ProxyActivity and the service class) is loaded through the SDK's class loader,
 * from the dex payload kept in the app's "lorvoro" folder, else from the app's own classes. The client reports
 * back through this object's ChatListener methods, which reach every listener that was added.
 */
public class LorvoroSDK implements ChatListener {
	public static final String KEY_REGID = "LORVORO_APPLICATION_REGID";
	public static final String KEY_MINI_MODEL = "LORVORO_MINI_MODEL";
	public static final String KEY_NICKNAME = "LORVORO_NICKNAME";
	private static final String SERVICE_CLASS = "com.weldazo.lorvoro.application.ProxyService";

	private static LorvoroSDK instance;

	private Context context;
	private Bundle config = new Bundle();
	private BaseInfo baseInfo;
	private DexClassLoader dexClassLoader;
	private final List<ChatListener> listeners = new CopyOnWriteArrayList<ChatListener>();

	public static synchronized LorvoroSDK getInstance() {
		if (instance == null) {
			instance = new LorvoroSDK();
		}
		return instance;
	}

	/** Keeps the settings (LORVORO_APPLICATION_REGID, LORVORO_MINI_MODEL) and starts the voice service. */
	public void init(Context ctx, Bundle bundle) {
		context = ctx.getApplicationContext();
		config = bundle != null ? new Bundle(bundle) : new Bundle();
		context.startService(new Intent(context, LorvoroService.class));
	}

	/** In mini model the floating button is the chat's face; else the chat runs full screen only. */
	public boolean isMiniModel() {
		return config.getBoolean(KEY_MINI_MODEL, true);
	}

	public void setBaseInfo(BaseInfo info) {
		baseInfo = info;
	}

	/** Opens the chat screen; it hands the settings and the user's nickname to the voice client. */
	public void startLorvoro(Activity activity) {
		Intent intent = new Intent(activity, LorvoroEntryActivity.class);
		intent.putExtras(config);
		if (baseInfo != null) {
			intent.putExtra(KEY_NICKNAME, baseInfo.getNickName());
		}
		activity.startActivity(intent);
	}

	public synchronized DexClassLoader getDexClassLoader() {
		if (dexClassLoader == null) {
			File dir = context.getDir("lorvoro", Context.MODE_PRIVATE);
			dexClassLoader = new DexClassLoader(new File(dir, "sdk.jar").getPath(), dir.getPath(), null,
					LorvoroSDK.class.getClassLoader());
		}
		return dexClassLoader;
	}

	public String getServiceClassName() {
		return SERVICE_CLASS;
	}

	public void addChatListener(ChatListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeChatListener(ChatListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onStartVoiceSuccess(String voiceId) {
		for (ChatListener l : listeners) {
			l.onStartVoiceSuccess(voiceId);
		}
	}

	@Override
	public void onStopVoice(String voiceId) {
		for (ChatListener l : listeners) {
			l.onStopVoice(voiceId);
		}
	}

	@Override
	public void onError(int type) {
		for (ChatListener l : listeners) {
			l.onError(type);
		}
	}
}
