/*
 * Checks GameSdkHelper's visit counting: after initialize, a resume followed by a pause adds one
 * visit under "gamekey.visits" and adds the elapsed time under "gamekey.time" in the dk_game_sdk
 * preferences.
 */
package com.bridetra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.bdgame.sdk.pay.GameSdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DKGameSDKTest {

    @Test
    public void theGamesVisitsAreCountedAndTimed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("dk_game_sdk", Context.MODE_PRIVATE);
        // Cleared first so the counts start from nothing and earlier runs cannot change them.
        prefs.edit().clear().commit();
        GameSdkHelper.initialize(app, "13744", "1001", "gamekey");
        GameSdkHelper.onResume(app);
        Thread.sleep(20);
        GameSdkHelper.onPause(app);
        // A second pause with no resume before it must not add a visit, so the count stays 1.
        GameSdkHelper.onPause(app);
        assertEquals(1, prefs.getInt("gamekey.visits", 0));
        long time = prefs.getLong("gamekey.time", 0);
        // The time must cover at least the 20 slept between resume and pause, and stay under
        // 10000.
        assertTrue(time >= 20 && time < 10000);
    }
}
