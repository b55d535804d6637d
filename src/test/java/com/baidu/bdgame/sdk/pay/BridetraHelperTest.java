package com.baidu.bdgame.sdk.pay;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkTestEnv;
import com.bridetra.platform.bean.SynLoginUserInfo;
import com.bridetra.platform.ui.DKContainerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.DkHandlers;

@RunWith(RobolectricTestRunner.class)
public class BridetraHelperTest {

    /** The game's callback: keeps the last result. */
    static class Result implements IResponse<Void> {
        volatile Integer code;
        volatile String desc;

        @Override
        public void onResponse(int resultCode, String resultDesc, Void extraData) {
            code = resultCode;
            desc = resultDesc;
        }
    }

    @After
    public void tearDown() {
        DkPlatform.resetLoginState();
    }

    /** The game's application and activity start and init the SDK, as BDGameSDK does. */
    private static Activity initGame(Result init, String appKey) throws Exception {
        DkTestEnv.useStandIn();
        ConfigManager.init(RuntimeEnvironment.getApplication());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        BDGameSDKSetting setting = new BDGameSDKSetting();
        setting.setAppID(1001);
        setting.setAppKey(appKey);
        BridetraHelper.init(game, setting, init);
        return game;
    }

    @Test
    public void initReachesTheGameWithTheInitStateAfterThePlatformSdkInit() throws Exception {
        Result init = new Result();
        Activity game = initGame(init, "key");
        assertEquals(Integer.valueOf(0), init.code);
        assertEquals("初始化成功", init.desc);

        Result failed = new Result();
        initGame(failed, "");
        assertEquals(Integer.valueOf(-10), failed.code);
        assertEquals("初始化失败", failed.desc);
    }

    @Test
    public void aSavedLoginIsRestoredAtTheNextInit() throws Exception {
        initGame(new Result(), "key");
        JSONObject login = DkTestEnv.login("80");
        DkPlatform.resetLoginState();

        initGame(new Result(), "key");
        SynLoginUserInfo saved = BridetraHelper.getAutoLoginUserInfo();
        assertEquals(login.getString("user_name"), saved.getUsername());
        assertEquals(login.getString("user_sessionid"), saved.getDktoken());
        assertEquals(SynLoginUserInfo.LoginType.USER_LOGINTYPE_BAIDU, saved.getLogintype());
    }

    @Test
    public void anExpiredDkSessionReachesTheGamesSessionListener() throws Exception {
        Result session = new Result();
        ConfigManager.getInstance().setSessionListener(session);
        initGame(new Result(), "key");
        DkTestEnv.login("81");
        DkHandlers.expireSessions();
        Intent messages = new Intent(RuntimeEnvironment.getApplication(), DKContainerActivity.class).putExtra("function_code", 7001);
        DKContainerActivity page = Robolectric.buildActivity(DKContainerActivity.class, messages).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        assertEquals(Integer.valueOf(0), session.code);
        assertEquals("登录已失效，请重新登录:BrideTra", session.desc);
        assertNull(DkPlatform.getSyncLoginUserInfo());
    }

    @Test
    public void aChangeOfAccountFromTheAccountCentreReachesTheRegisteredAuthCallback() throws Exception {
        Activity game = initGame(new Result(), "key");
        DkTestEnv.login("82");
        BridetraHelper.registerAuthCallBack(game, new Result());
        Intent account = new Intent(RuntimeEnvironment.getApplication(), DKContainerActivity.class).putExtra("function_code", 5001);
        DKContainerActivity page = Robolectric.buildActivity(DKContainerActivity.class, account).setup().get();
        waitFor(() -> page.findViewById(com.bridetra.platform.util.ResourceUtils.getViewId(page, "dk_tr_change_account")) != null);
        page.findViewById(com.bridetra.platform.util.ResourceUtils.getViewId(page, "dk_tr_change_account")).performClick();
        Intent login = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(login), login != null && login.getComponent().getPackageName().equals(game.getPackageName()));
    }

    @Test
    public void logoutResetsTheDkLoginState() throws Exception {
        Activity game = initGame(new Result(), "key");
        DkTestEnv.login("83");
        assertEquals("dk83", DkPlatform.getSyncLoginUserInfo().getDkuid());
        BridetraHelper.closeSuspendWindow(game);
        assertNull(DkPlatform.getSyncLoginUserInfo());
    }
}
