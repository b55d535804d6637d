package com.tendcloud.tenddata.game;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Sends the stored events to the collector every UPLOAD_INTERVAL_MS on the controller thread: they leave the store
 * when taken, and go back into it when the post fails.
 */
public final class SdkScheduler {
	static final long UPLOAD_INTERVAL_MS = 30000L;

	private static final Runnable upload = new Runnable() {
		@Override
		public void run() {
			try {
				uploadEvents();
			} catch (Exception e) {
				DebugLogger.logTagged("SdkScheduler", String.valueOf(e));
			}
			HandlerProvider.getHandler().postDelayed(this, UPLOAD_INTERVAL_MS);
		}
	};

	public static void start() {
		Handler handler = HandlerProvider.getHandler();
		handler.removeCallbacks(upload);
		handler.postDelayed(upload, UPLOAD_INTERVAL_MS);
	}

	public static void stop() {
		HandlerProvider.getHandler().removeCallbacks(upload);
	}

	static void uploadEvents() throws JSONException {
		List events = EventStore.loadEvents();
		if (events.isEmpty()) {
			return;
		}
		JSONArray data = new JSONArray();
		for (Object event : events) {
			data.put(new JSONObject(((String[]) event)[0]));
		}
		if (!HttpPoster.postCompressed(data.toString())) {
			EventStore.saveEvents(events);
		}
	}

	private SdkScheduler() {
	}
}
