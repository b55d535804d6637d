package com.bridetra.platform.view.common;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.bdgame.sdk.pay.AccountManager;
import com.baidu.bdgame.sdk.pay.UserAccount;
import com.baidu.platformsdk.AssistActivity;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.tiebasdk.SdkManager;
import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkTestEnv;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.util.ResourceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.DkHandlers;

/** The floating window's menu items, each tapped as the user does after login. */
@RunWith(RobolectricTestRunner.class)
public class SuspensionMenuTest {

    private Application app;
    private ViewGroup window;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The window is a process-wide singleton holding the application it was made with; a test
        // process has an application per test, so each test starts with none made.
        java.lang.reflect.Field instance = SuspensionWindow.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DkTestEnv.initGame();
    }

    @After
    public void tearDown() {
        DkPlatform.resetLoginState();
    }

    /** The user signs in to the platform (a Baidu account), DK logs in and the window opens. */
    private UserAccount login(String uid) throws Exception {
        DkTestEnv.signIn(uid, BDPlatformUser.UserType.Baidu);
        UserAccount account = AccountManager.getInstance().getSession();
        account.setBaiduOAuthUid("oauth" + uid);
        account.setBaiduOAuthAccessToken("token" + uid);
        account.setBaiduAccountName("baidu" + uid);
        return account;
    }

    private void openWindow() throws Exception {
        DkTestEnv.Answer answer = new DkTestEnv.Answer();
        DkPlatform.showSuspendWindow(answer);
        waitFor(() -> answer.last != null);
        window = DkTestEnv.overlays()[0];
        DkHandlers.EVENTS.clear();
    }

    /** Taps the icon, then the menu item. */
    private void tapItem(String item) {
        View entry = DkTestEnv.openMenu(window).findViewById(ResourceUtils.getViewId(app, item));
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
    }

    private DKContainerActivity openedPage(int functionCode) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DKContainerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(functionCode, started.getIntExtra("function_code", 0));
        return Robolectric.buildActivity(DKContainerActivity.class, started).setup().get();
    }

    private static void waitForEvent(String event) throws InterruptedException {
        waitFor(() -> DkHandlers.EVENTS.contains(event));
    }

    @Test
    public void theAccountItemOpensTheAccountCentreWithTheUsersPoints() throws Exception {
        login("60");
        openWindow();
        tapItem("layout_suspension_account");
        DKContainerActivity page = openedPage(5001);
        TextView points = page.findViewById(ResourceUtils.getViewId(page, "dk_point_point_manager"));
        waitFor(() -> "120".equals(points.getText().toString()));
        waitForEvent("cp_account_statistic:3");
    }

    @Test
    public void theMessagesItemOpensTheMessageList() throws Exception {
        login("61");
        openWindow();
        tapItem("layout_suspension_message");
        DKContainerActivity page = openedPage(7001);
        ListView list = page.findViewById(ResourceUtils.getViewId(page, "dk_message_list"));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 20);
        waitForEvent("cp_message_statistic:4");
    }

    @Test
    public void theForumPageCarriesTheUsersTokenAndTheRecommendItemOpensItsPage() throws Exception {
        login("62");
        openWindow();
        tapItem("layout_suspension_forum");
        Intent forum = shadowOf(app).getNextStartedActivity();
        assertEquals(3001, forum.getIntExtra("function_code", 0));
        assertEquals(DkTestEnv.standInUrl() + "/dk/page/forum?logintype=2&userid=oauth62&usertoken=token62&packagename="
                + app.getPackageName(), forum.getStringExtra("url"));
        waitForEvent("cp_forum_statistic:5");

        tapItem("layout_suspension_recommend");
        Intent recommend = shadowOf(app).getNextStartedActivity();
        assertEquals(3001, recommend.getIntExtra("function_code", 0));
        assertEquals(DkTestEnv.standInUrl() + "/dk/page/recommend", recommend.getStringExtra("url"));
    }

    @Test
    public void theBarItemOpensTheForumBarAndSignsTheUserInToTheForum() throws Exception {
        DkPlatform.initApplication(app);
        login("63");
        openWindow();
        tapItem("layout_suspension_bar");
        Intent bar = shadowOf(app).getNextStartedActivity();
        assertEquals("com.baidu.tiebasdk.frs.FrsActivity", bar.getComponent().getClassName());
        assertEquals("sword", bar.getStringExtra("name"));
        ShadowLooper.idleMainLooper();
        assertNotNull(SdkManager.getCurrentAccount());
        assertEquals("baidu63", SdkManager.getCurrentAccount().getAccount());
        assertEquals("bduss63", SdkManager.getCurrentAccount().getBDUSS());
        waitForEvent("cp_tieba_statistic:11");
    }

    @Test
    public void theBarItemSendsAnotherAccountToTheBaiduBindAndABaiduAccountWithoutBdussToSignInAgain() throws Exception {
        DkTestEnv.signIn("66", BDPlatformUser.UserType.Bridetra);
        openWindow();
        DkTestEnv.Answer game = new DkTestEnv.Answer();
        DkPlatform.setDKSuspendWindowCallBack(game);
        tapItem("layout_suspension_bar");
        Intent assist = shadowOf(app).getNextStartedActivity();
        assertEquals(AssistActivity.class.getName(), assist.getComponent().getClassName());
        Activity host = Robolectric.buildActivity(AssistActivity.class, assist).setup().get();
        Intent bind = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(bind, Activity.RESULT_OK, new Intent().putExtra("intent_key_callback_result_code", 0));
        assertEquals(2006, new org.json.JSONObject(game.last).getInt("state_code"));

        login("67").setBduss("");
        openWindow();
        tapItem("layout_suspension_bar");
        assertEquals(app.getString(ResourceUtils.getStringId(app, "dk_safe_notice")), ShadowToast.getTextOfLatestToast());
        assertEquals(2005, new org.json.JSONObject(game.last).getInt("state_code"));
    }

    @Test
    public void theGiftsItemOpensTheGiftsPage() throws Exception {
        login("64");
        openWindow();
        tapItem("layout_suspension_gifts");
        DKContainerActivity page = openedPage(6001);
        ViewGroup shown = (ViewGroup) ((ViewGroup) page.findViewById(ResourceUtils.getViewId(page, "dk_viewcontainer"))).getChildAt(0);
        assertEquals(page.getString(ResourceUtils.getStringId(page, "dk_gifts_tip")), ((TextView) shown.getChildAt(0)).getText().toString());
        waitForEvent("cp_gifts_statistic:9");
    }

    @Test
    public void aGuestsSafeUpgradeRunsTheGuestBindAndTheWindowComesBackAfterIt() throws Exception {
        login("65").setGuest(true);
        openWindow();
        tapItem("layout_suspension_safeupdate");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, window.getVisibility());
        waitForEvent("cp_update_safe_statistic:10");

        Intent assist = shadowOf(app).getNextStartedActivity();
        assertEquals(AssistActivity.class.getName(), assist.getComponent().getClassName());
        Activity host = Robolectric.buildActivity(AssistActivity.class, assist).setup().get();
        Intent bind = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("com.baidu.platformsdk.VisitorBindActivity", bind.getComponent().getClassName());
        shadowOf(host).receiveResult(bind, Activity.RESULT_OK, new Intent().putExtra("intent_key_callback_result_code", 0));
        ShadowLooper.idleMainLooper();
        long shown = java.util.Arrays.stream(DkTestEnv.overlays()).filter(v -> v.getVisibility() == View.VISIBLE).count();
        assertEquals(1, shown);
    }
}
