/*
 * Keeps a game identifier from initialize and forwards resume and pause lifecycle events to
 * DKGameSDK with it. The identifier is static, so one value serves every caller, and both
 * forwarding methods do nothing until initialize has stored a non-empty identifier.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import com.bridetra.game.DKGameSDK;

public class GameSdkHelper {

	public static interface StateConstants {
		public static final int STATE_1 = 1;
		public static final int STATE_2 = 2;
		public static final int STATE_3 = 3;
		public static final int STATE_4 = 4;
		public static final int STATE_5 = 5;
		public static final int STATE_6 = 6;
	}

	public static interface CodeConstants {
		public static final int CODE_0 = 0;
		public static final int CODE_1 = 1;
		public static final int CODE_2 = 2;
		public static final int CODE_3 = 3;
		public static final int CODE_4 = 4;
		public static final int CODE_5 = 5;
		public static final int CODE_6 = 6;
		public static final int CODE_7 = 7;
		public static final int CODE_8 = 8;
		public static final int CODE_9 = 9;
		public static final int CODE_10 = 10;
		public static final int CODE_11 = 11;
	}

	private static String gameId;

	private GameSdkHelper() {
	}

	public static void initialize(Context context, String productId, String clientId, String gameIdentifier) {
		try {
			gameId = gameIdentifier;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onSessionEvent(Context context, int state) {
	}

	public static void onPlayEvent(Context context, int code) {
	}

	public static void onCreateEvent(Context context) {
	}

	public static void onResume(Context context) {
		try {
			// A null or empty identifier, as before initialize, returns without calling the SDK;
			// an exception thrown by the SDK is printed and does not propagate to the caller.
			if (TextUtils.isEmpty(gameId)) {
				return;
			}
			DKGameSDK.onResume(context, gameId);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onPause(Context context) {
		try {
			// Same guard as onResume: there is no SDK call until a non-empty identifier is stored.
			if (TextUtils.isEmpty(gameId)) {
				return;
			}
			DKGameSDK.onPause(context, gameId);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
