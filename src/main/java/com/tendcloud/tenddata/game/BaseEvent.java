package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TalkingDataGA;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One record for the collector: its type ("G3" session, "G12" mission, ...), when it happened, who sends it
 * and, under "eventData", the parameters each kind puts in fillParams.
 */
public abstract class BaseEvent {
	private final String type;
	private final long timestamp = System.currentTimeMillis();
	private JSONObject params;

	protected BaseEvent(String type) {
		this.type = type;
	}

	protected abstract void fillParams();

	public BaseEvent put(String key, Object value) {
		try {
			params.put(key, value);
		} catch (JSONException e) {
			DebugLogger.logTagged("BaseEvent.put", e.getMessage());
		}
		return this;
	}

	public String getData() {
		try {
			params = new JSONObject();
			fillParams();
			JSONObject data = new JSONObject();
			data.put("type", type);
			data.put("ts", timestamp);
			data.put("appId", TalkingDataGA.getAppId());
			data.put("channelId", TalkingDataGA.getChannelId());
			data.put("deviceId", DeviceIdProvider.getDeviceId(TalkingDataGA.getAppContext()));
			data.put("eventData", params);
			return data.toString();
		} catch (JSONException e) {
			DebugLogger.logTagged("BaseEvent.getData", e.getMessage());
			return null;
		}
	}

	public boolean isExceptionEvent() {
		return this instanceof HashKeyed;
	}
}
