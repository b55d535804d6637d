package com.obdero.platform;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkTestEnv;
import com.obdero.sword.template.Sword;
import com.obdero.sword.template.SwordStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The DK floating window follows the game's activity: Sword's pause hides it, its resume shows it again. */
@RunWith(RobolectricTestRunner.class)
public class SuspendOnPauseTest {

    @After
    public void tearDown() {
        DkPlatform.resetLoginState();
    }

    @Test
    public void theWindowHidesWhileTheGameIsPausedAndShowsAgainOnResume() throws Exception {
        SwordStart.serve();
        ActivityController<Sword> game = Robolectric.buildActivity(Sword.class).setup();
        DkTestEnv.login("61");
        View window = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                window = view;
            }
        }
        assertEquals(View.VISIBLE, window.getVisibility());

        game.pause();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, window.getVisibility());
        game.resume();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, window.getVisibility());
    }
}
