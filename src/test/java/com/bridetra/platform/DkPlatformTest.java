package com.bridetra.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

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
public class DkPlatformTest {

    @After
    public void tearDown() {
        DkPlatform.resetLoginState();
    }

    private static int initState(String appKey) throws Exception {
        DkTestEnv.useStandIn();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DkTestEnv.Answer init = new DkTestEnv.Answer();
        DkPlatform.init(game, new DkPlatformSettings(DkPlatformSettings.GameCategory.ONLINE_Game, "1001", appKey), init);
        return new JSONObject(init.last).getInt(DkProtocolKeys.FUNCTION_INIT_STATE_CODE);
    }

    @Test
    public void initAnswersTheInitStateAndNeedsTheAppKey() throws Exception {
        assertEquals(1, initState("key"));
        assertEquals(0, initState(""));
    }

    @Test
    public void theLoginIsSavedForTheNextRunAndLogoutEndsIt() throws Exception {
        DkTestEnv.initGame();
        JSONObject login = DkTestEnv.login("80");
        assertEquals("dk80", DkPlatform.getSyncLoginUserInfo().getDkuid());
        DkPlatform.closeSuspenstWindow();
        assertNull(DkPlatform.getSyncLoginUserInfo());

        SynLoginUserInfo saved = DkPlatform.getAutoLoginUserInfo();
        assertEquals(login.getString("user_name"), saved.getUsername());
        assertEquals(login.getString("user_sessionid"), saved.getDktoken());
        assertEquals(SynLoginUserInfo.LoginType.USER_LOGINTYPE_BAIDU, saved.getLogintype());
    }

    @Test
    public void anExpiredDkSessionReachesTheSessionListener() throws Exception {
        DkTestEnv.initGame();
        DkTestEnv.Answer session = new DkTestEnv.Answer();
        DkPlatform.setDkSessionFailedCallBack(session);
        DkTestEnv.login("81");
        DkHandlers.expireSessions();
        Intent messages = new Intent(RuntimeEnvironment.getApplication(), DKContainerActivity.class).putExtra("function_code", 7001);
        DKContainerActivity page = Robolectric.buildActivity(DKContainerActivity.class, messages).setup().get();
        DkTestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        assertEquals(DkErrorCode.DK_NEEDLOGIN, new JSONObject(session.last).getInt(DkProtocolKeys.FUNCTION_STATE_CODE));
    }
}
