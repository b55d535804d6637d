package com.bridetra.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.bridetra.platform.bean.SynLoginUserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DkPlatformTest {

    @After
    public void tearDown() {
        DkPlatform.resetLoginState();
    }

    /**
     * Reads init.last straight after init returns, with no wait, so the answer must have reached
     * the callback by then.
     */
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
        // With an empty app key the init state code is 0, against 1 for a set key.
        assertEquals(0, initState(""));
    }

    @Test
    public void theLoginIsSavedForTheNextRunAndLogoutEndsIt() throws Exception {
        DkTestEnv.initGame();
        JSONObject login = DkTestEnv.login("80");
        // Logging in platform uid "80" gives the DK user id "dk80".
        assertEquals("dk80", DkPlatform.getSyncLoginUserInfo().getDkuid());
        // Closing the floating window clears the live login info.
        DkPlatform.closeSuspenstWindow();
        assertNull(DkPlatform.getSyncLoginUserInfo());

        // The login is kept for auto-login, with user_sessionid as the token and the Baidu type
        // that DkTestEnv.login signs in with.
        SynLoginUserInfo saved = DkPlatform.getAutoLoginUserInfo();
        assertEquals(login.getString("user_name"), saved.getUsername());
        assertEquals(login.getString("user_sessionid"), saved.getDktoken());
        assertEquals(SynLoginUserInfo.LoginType.USER_LOGINTYPE_BAIDU, saved.getLogintype());
    }
}
