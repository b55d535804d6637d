package com.bridetra.game;

import android.content.Context;

import com.bridetra.platform.statistics.StatisticsManager;

/**
 * The game's visit statistics: a page of the game coming to the front or leaving it.
 */
public class DKGameSDK {

	private DKGameSDK() {
	}

	public static void onResume(Context context, String appKey) {
		StatisticsManager.getInstance().onEvent(context, "resume");
	}

	public static void onPause(Context context, String appKey) {
		StatisticsManager.getInstance().onEvent(context, "pause");
	}
}
