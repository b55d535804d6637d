package com.tendcloud.tenddata.game;

import android.os.Build;

/** Sent once, the first time the SDK starts on a device: what the device is. */
public class InitEvent extends BaseEvent {

	public InitEvent() {
		super("G1");
	}

	@Override
	protected void fillParams() {
		put("model", Build.MODEL)
		.put("manufacturer", Build.MANUFACTURER)
		.put("osVersion", Build.VERSION.RELEASE);
	}
}
