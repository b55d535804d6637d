/*
 * Checks that the window DkTestEnv.overlays() lists last after a login reacts to Sword's pause and
 * resume. SwordStart.serve() runs before Sword is built, so the app's hosts already point at the
 * server when it starts. Login state is reset after each test.
 */
package com.obdero.platform;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkTestEnv;
import com.obdero.sword.template.Sword;
import com.obdero.sword.template.SwordStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The DK floating window follows the game's activity: Sword's pause hides it, its resume shows it again. */
@RunWith(RobolectricTestRunner.class)
public class SuspendOnPauseTest {

    @After
    public void tearDown() {
        // Login state is kept by DkPlatform at class level, so it is reset here; otherwise the
        // next test would start already logged in.
        DkPlatform.resetLoginState();
    }

    @Test
    public void theWindowHidesWhileTheGameIsPausedAndShowsAgainOnResume() throws Exception {
        SwordStart.serve();
        ActivityController<Sword> game = Robolectric.buildActivity(Sword.class).setup();
        DkTestEnv.login("61");
        View[] windows = DkTestEnv.overlays();
        // The last overlay in the array is taken as the floating window the login added.
        View window = windows[windows.length - 1];
        assertEquals(View.VISIBLE, window.getVisibility());

        game.pause();
        // Draining the main looper lets any work posted during pause run before the visibility is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, window.getVisibility());
        game.resume();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, window.getVisibility());
    }
}
