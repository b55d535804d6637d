/*
 * Writes debug-level lines under the TDGA tag and does nothing while the debug flag is off.
 */
package com.tendcloud.tenddata.game;

import android.util.Log;

import com.tendcloud.tenddata.TalkingDataGA;

/** The SDK's log, written only when TalkingDataGA.DEBUG is on. */
public final class DebugLogger {
	private static final String TAG = "TDGA";

	public static void log(String message) {
		if (TalkingDataGA.DEBUG) {
			// String.valueOf turns a null message into the text "null" instead of passing null to
			// Log.d.
			Log.d(TAG, String.valueOf(message));
		}
	}

	public static void logTagged(String tag, String message) {
		if (TalkingDataGA.DEBUG) {
			Log.d(TAG, tag + ": " + message);
		}
	}

	private DebugLogger() {
	}
}
