package com.obdero.platform;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.bdgame.sdk.pay.AccountManager;
import com.baidu.bdgame.sdk.pay.ResourceUtil;
import com.baidu.bdgame.sdk.pay.SdkCore;
import com.baidu.platformsdk.AssistActivity;
import com.baidu.platformsdk.LoginActivity;
import com.bridetra.platform.DkSdkManager;
import com.obdero.platform.api.Module;
import com.obdero.platform.api.PlatformMgr;
import com.obdero.platform.api.Request;
import com.obdero.sword.template.Sword;
import com.obdero.sword.template.SwordStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.PlatformAccountHandlers;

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
            heard.add(req.getAction() + " " + req.mReq.get("Result") + " " + req.mReq.get("OrderSerial")
                    + (req.mReq.containsKey("Uid") ? " Uid=" + req.mReq.get("Uid") : ""));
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

    @After
    public void tearDown() {
        // The SDK's session and login screen are process-wide: leave them as a fresh start has them.
        AccountManager.getInstance().clearAll(RuntimeEnvironment.getApplication());
        LoginActivity.release();
    }

    /** The shown view with that id (the login forms share their ids). */
    private static View shown(Activity activity, String id) {
        return shown(activity.findViewById(android.R.id.content), ResourceUtil.getId(activity, id));
    }

    private static View shown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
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
    public void theUserLogsInOnTheLoginScreenAndTheGameGetsTheUidAndTheWelcome() throws Exception {
        PlatformAccountHandlers.register(PlatformAccountHandlers.DK, "swordfan", "pw");
        callFromGame("User", "Login", "");
        Intent assistIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AssistActivity assist = Robolectric.buildActivity(AssistActivity.class, assistIntent).setup().get();
        Intent loginIntent = shadowOf(assist).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();

        waitFor(() -> shown(login, "btn_other_login_dk") != null);
        shown(login, "btn_other_login_dk").performClick();
        ((EditText) shown(login, "edt_account")).setText("swordfan");
        ((EditText) shown(login, "edt_pass")).setText("pw");
        shown(login, "btn_login").performClick();
        waitFor(login::isFinishing);
        shadowOf(assist).receiveResult(loginIntent, Activity.RESULT_OK, shadowOf(login).getResultIntent());

        String uid = PlatformAccountHandlers.account(PlatformAccountHandlers.DK, "swordfan").uid;
        waitFor(() -> game.heard.contains("LoginResult null null Uid=" + uid));
        View toast = ShadowToast.getLatestToast().getView();
        TextView tip = toast.findViewById(ResourceUtil.getId(login, "txt_tip"));
        assertTrue(tip.getText().toString().contains("swordfan"));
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
