package com.obdero.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.bdgame.sdk.pay.SdkCore;
import com.baidu.platformsdk.AssistActivity;
import com.bridetra.platform.DkSdkManager;
import com.obdero.platform.api.Module;
import com.obdero.platform.api.PlatformMgr;
import com.obdero.platform.api.Request;
import com.obdero.sword.template.Sword;
import com.obdero.sword.template.SwordStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The Baidu module on the running Sword, called through PlatformMgr.call as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class BaiduTest {

    /** Stands for the native game: hears what the module reports to "Native". */
    static class Game extends Module {
        final List<String> heard = new ArrayList<>();

        Game() {
            setModuleNameInfo("Game");
            listenActions(new String[] {"LoginResult", "LogoutResult", "ExitResult", Baidu.ACT_PAY_RESULT});
        }

        public String onCall(Request req) {
            heard.add(req.getAction() + " " + req.mReq.get("Result") + " " + req.mReq.get("OrderSerial"));
            return null;
        }
    }

    private Game game;

    @Before
    public void setUp() {
        SwordStart.serve();
        Robolectric.buildActivity(Sword.class).setup();
        game = new Game();
        PlatformMgr.getInstance().addModule(game);
    }

    /** Calls as the game does, from its own thread, then lets the UI thread run. */
    private static String callFromGame(String module, String action, String req) throws Exception {
        String[] ret = new String[1];
        Thread gl = new Thread(() -> ret[0] = PlatformMgr.call(module, action, req));
        gl.start();
        gl.join();
        shadowOf(Looper.getMainLooper()).idle();
        return ret[0];
    }

    @Test
    public void loadsWithoutToastAsTheDefaultModuleAndInitReachesThePlatformSdkAndDk() throws Exception {
        assertFalse(ShadowToast.showedToast("加载模块失败:Baidu"));
        assertEquals("Result=0", callFromGame("Default", "Exit", ""));
        assertEquals(Baidu.APP_KEY, SdkCore.getInstance().getAppKey());
        assertEquals(String.valueOf(Baidu.APP_ID), DkSdkManager.getInstance().getAppId());
    }

    @Test
    public void loginOpensTheSdksAutoLogin() throws Exception {
        callFromGame("User", "Login", "");
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AssistActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("bundle_key_autologin", false));
    }

    @Test
    public void payWithABadOrderAnswersTheSdksErrorCode() throws Exception {
        assertEquals("Result=Success", callFromGame("Pay", "Pay",
                "OrderSerial=bad serial|ProductName=Gold|PriceCent=600|Ratio=10"));
        assertEquals(List.of("PayResult -31 bad serial"), game.heard);
    }

    @Test
    public void exitAnswersTheResultAndConfirmsTheExit() throws Exception {
        assertEquals("Result=0", callFromGame("User", "Exit", ""));
        assertEquals(List.of("ExitResult null null"), game.heard);
    }
}
