package com.tendcloud.tenddata.game;

import android.os.Handler;
import android.os.Message;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

/** The handler of the SDK's controller thread: sessions and events are worked there in order. */
public final class HandlerProvider {
	public static final int MSG_RESUME = 1;
	public static final int MSG_PAUSE = 2;
	public static final int MSG_ACCOUNT = 3;
	public static final int MSG_EVENT = 5;

	private static Handler handler;

	public static synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(TalkingDataGA.controllerThread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					try {
						switch (msg.what) {
						case MSG_RESUME:
							SessionManager.checkSession();
							break;
						case MSG_PAUSE:
							SessionManager.saveSessionTime();
							break;
						case MSG_ACCOUNT:
							SessionManager.onAccountChanged((TDGAAccount) msg.obj);
							break;
						case MSG_EVENT:
							EventStore.saveEvent((BaseEvent) msg.obj);
							break;
						default:
							break;
						}
					} catch (Exception e) {
						DebugLogger.logTagged("HandlerProvider", String.valueOf(e));
					}
				}
			};
		}
		return handler;
	}

	private HandlerProvider() {
	}
}
