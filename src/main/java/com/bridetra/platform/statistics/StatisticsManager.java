/*
 * Sends one statistics event per onEvent call as a fire-and-forget POST. The body carries the
 * event, the app id, the session token and an entry code that setEntryCode sets for a single event
 * only.
 */
package com.bridetra.platform.statistics;

import android.content.Context;

import com.bridetra.platform.DkSdkManager;
import com.bridetra.platform.net.HttpRequester;
import com.bridetra.platform.net.NetworkListener;
import com.bridetra.platform.request.RequestBuilder;
import com.bridetra.platform.response.BaseResponse;

/**
 * Sends a statistics event (a "cp_*" tag and the entry it came from) to the DK statistics server.
 */
public class StatisticsManager {

	static final String STAT_URL = "http://sdk.example/unionsdk/statistics";

	private static final StatisticsManager INSTANCE = new StatisticsManager();

	/**
	 * Every callback is empty, so an event's outcome, success or error, is dropped.
	 */
	private static final NetworkListener IGNORE = new NetworkListener() {
		@Override
		public void onStateChanged(RequestProgress progress, int requestId) {
		}

		@Override
		public void onTransfer(long current, long total, int requestId) {
		}

		@Override
		public void onSuccess(int requestId, BaseResponse response, int httpStatus) {
		}

		@Override
		public void onError(int requestId, int httpStatus, int errorCode, String message) {
		}
	};

	private String entryCode;

	private StatisticsManager() {
	}

	public static StatisticsManager getInstance() {
		return INSTANCE;
	}

	/** The entry the next event comes from. */
	public void setEntryCode(String entryCode) {
		this.entryCode = entryCode;
	}

	public void onEvent(Context context, String event) {
		String body = RequestBuilder.getInstance().buildStatisticsParams(event, entryCode,
				DkSdkManager.getInstance().getAppId());
		// Cleared right after the body is built, so a later event without a new setEntryCode sends
		// no "entry" key, since null values are left out of the body.
		entryCode = null;
		HttpRequester.getInstance().sendRequest(STAT_URL, 90, body, IGNORE);
	}
}
