package com.baidu.platformsdk;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;
import android.support.v4.view.ViewPager;

import com.baidu.bdgame.sdk.pay.AccountManager;
import com.baidu.bdgame.sdk.pay.ThirdPartyConfig;
import com.baidu.bdgame.sdk.pay.DebugConfigLoader;
import com.baidu.bdgame.sdk.pay.PlatformSdk;
import com.baidu.bdgame.sdk.pay.PlatformSdk2;
import com.baidu.bdgame.sdk.pay.ResourceUtil;
import com.baidu.bdgame.sdk.pay.RetryScheduler;
import com.baidu.bdgame.sdk.pay.SdkCore;
import com.baidu.bdgame.sdk.pay.SessionHandshakeTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.PlatformAccountHandlers;
import standin.StandInServer;

/** The login screen as the SDK starts it: a user types into the forms and taps, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Context context;
    private ActivityController<LoginActivity> controller;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SessionHandshakeTest.useStandIn(context);
        DebugConfigLoader.loadDebugConfig(context);
        SdkCore.getInstance().init(context, 1234, "app-key", AccountManager.getInstance());
        PlatformSdk.defaultPlatformType = 0;
    }

    @After
    public void tearDown() {
        PlatformAccountHandlers.release();
        PlatformAccountHandlers.setGuestQuota(-1);
        // The SDK's session and event scheduler are process-wide: leave them as a fresh start has them.
        AccountManager.getInstance().clearAll(context);
        RetryScheduler.restart(context);
        shadowOf(Looper.getMainLooper()).idle();
        LoginActivity.release();
        PlatformSdk.defaultPlatformType = 0;
    }

    private LoginActivity start(boolean autoLogin) {
        Intent intent = new Intent(context, LoginActivity.class).putExtra(LoginActivity.AUTOLOGIN_KEY, autoLogin);
        controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        return controller.get();
    }

    private View view(Activity activity, String id) {
        View root = activity.findViewById(android.R.id.content);
        return visible(root, ResourceUtil.getId(activity, id));
    }

    /** The shown view with that id (the forms share their ids). */
    private static View visible(View view, int id) {
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = visible(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    private int resultCode(Activity activity) {
        waitFor(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        assertNotNull(result);
        return result.getIntExtra("intent_key_callback_result_code", -1);
    }

    @Test
    public void baiduFormLogsInThroughPassport() {
        PlatformAccountHandlers.register(PlatformAccountHandlers.BAIDU, "bduser", "secret1");
        LoginActivity activity = start(false);
        type(activity, "edt_account", "bduser");
        type(activity, "edt_pass", "secret1");
        view(activity, "btn_login").performClick();

        assertEquals(0, resultCode(activity));
        assertEquals(PlatformAccountHandlers.account(PlatformAccountHandlers.BAIDU, "bduser").uid,
                AccountManager.getInstance().getSession().getUid());
    }

    @Test
    public void ninetyOneFormShowsTheServersMessageThenLogsIn() {
        PlatformAccountHandlers.register(PlatformAccountHandlers.NINETY_ONE, "user91", "pw91");
        LoginActivity activity = start(false);
        view(activity, "btn_other_login_91").performClick();
        type(activity, "edt_account", "user91");
        type(activity, "edt_pass", "wrong");
        view(activity, "btn_login").performClick();
        waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        type(activity, "edt_pass", "pw91");
        view(activity, "btn_login").performClick();
        assertEquals(0, resultCode(activity));
        assertEquals(2, AccountManager.getInstance().getSession().getLoginInfo().getType());
    }

    @Test
    public void dkFormLogsInAndAnEmptyFieldKeepsLoginOff() {
        PlatformAccountHandlers.register(PlatformAccountHandlers.DK, "userdk", "pwdk");
        LoginActivity activity = start(false);
        view(activity, "btn_other_login_dk").performClick();
        type(activity, "edt_account", "userdk");
        assertFalse(view(activity, "btn_login").isEnabled());

        type(activity, "edt_pass", "pwdk");
        assertTrue(view(activity, "btn_login").isEnabled());
        view(activity, "btn_login").performClick();
        assertEquals(0, resultCode(activity));
        assertEquals(PlatformAccountHandlers.account(PlatformAccountHandlers.DK, "userdk").uid,
                AccountManager.getInstance().getSession().getUid());
        assertEquals(1, AccountManager.getInstance().getSession().getLoginInfo().getType());
    }

    @Test
    public void guestQuickPlayUntilTheDevicesDailyQuotaIsUsedThenRegisterOrGoBack() {
        PlatformAccountHandlers.setGuestQuota(1);
        LoginActivity guest = start(false);
        view(guest, "btn_username_register").performClick();
        assertEquals(0, resultCode(guest));
        assertTrue(AccountManager.getInstance().getSession().isGuest());
        controller.pause().stop().destroy();

        LoginActivity activity = start(false);
        view(activity, "btn_username_register").performClick();
        waitFor(() -> view(activity, "btn_register") != null);
        assertEquals(context.getString(ResourceUtil.getStringId(context, "bdp_account_guest_beyond_quota")),
                ShadowToast.getTextOfLatestToast());
        view(activity, "txt_back").performClick();
        waitFor(() -> view(activity, "btn_register") == null);
        view(activity, "btn_username_register").performClick();
        waitFor(() -> view(activity, "btn_register") != null);
        type(activity, "edt_account", "newbaidu");
        type(activity, "edt_pass", "123");
        assertFalse(view(activity, "btn_register").isEnabled());
        type(activity, "edt_pass", "secret1");
        view(activity, "btn_register").performClick();

        assertEquals(0, resultCode(activity));
        assertEquals(PlatformAccountHandlers.account(PlatformAccountHandlers.BAIDU, "newbaidu").uid,
                AccountManager.getInstance().getSession().getUid());
    }

    /** Hands the SMS the phone sent last to the stand-in, as the carrier delivers it, and runs the 1 s polls. */
    private void smsArrivesFrom(String phone, java.util.function.BooleanSupplier done) {
        waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        PlatformAccountHandlers.smsArrived(phone, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    @Test
    public void oneKeyRegistrationBySmsLogsInTheNewAccount() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.SEND_SMS);
        LoginActivity activity = start(false);
        view(activity, "btn_one_key_register").performClick();
        smsArrivesFrom("13600008888", activity::isFinishing);

        assertEquals(0, resultCode(activity));
        assertEquals(PlatformAccountHandlers.account(PlatformAccountHandlers.BAIDU, "13600008888").uid,
                AccountManager.getInstance().getSession().getUid());
    }

    @Test
    public void savedAccountLogsInByItselfOrTheUserSwitches() {
        PlatformAccountHandlers.register(PlatformAccountHandlers.DK, "again", "pw");
        LoginActivity first = start(false);
        view(first, "btn_other_login_dk").performClick();
        type(first, "edt_account", "again");
        type(first, "edt_pass", "pw");
        view(first, "btn_login").performClick();
        assertEquals(0, resultCode(first));
        controller.pause().stop().destroy();

        LoginActivity auto = start(true);
        waitFor(() -> view(auto, "txt_account") != null
                && "again".equals(((TextView) view(auto, "txt_account")).getText().toString()));
        assertEquals(0, resultCode(auto));
        controller.pause().stop().destroy();

        PlatformAccountHandlers.holdSavedLogins();
        LoginActivity switching = start(true);
        waitFor(() -> view(switching, "btn_switch_account") != null && PlatformAccountHandlers.holding());
        view(switching, "btn_switch_account").performClick();
        PlatformAccountHandlers.release();
        waitFor(() -> view(switching, "btn_other_login_dk") != null);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertFalse(switching.isFinishing());
    }

    @Test
    public void anAccountTheServerFlagsIsUpgradedInOneKeyAndLogsIn() {
        // A phone that can send the one-key SMS.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.SEND_SMS);
        PlatformAccountHandlers.register(PlatformAccountHandlers.DK, "olddk", "pw").needsUpgrade = true;
        LoginActivity activity = start(false);
        view(activity, "btn_other_login_dk").performClick();
        type(activity, "edt_account", "olddk");
        type(activity, "edt_pass", "pw");
        view(activity, "btn_login").performClick();
        waitFor(() -> view(activity, "txt_upgrade") != null);
        assertEquals("Account olddk must be upgraded before it can log in.",
                ((TextView) view(activity, "txt_content")).getText().toString());

        view(activity, "txt_upgrade").performClick();
        smsArrivesFrom("13600009999", () -> view(activity, "txt_ok") != null);
        assertEquals("Account olddk is upgraded.", ((TextView) view(activity, "txt_content")).getText().toString());
        view(activity, "txt_ok").performClick();
        assertEquals(0, resultCode(activity));
        assertEquals(PlatformAccountHandlers.account(PlatformAccountHandlers.BAIDU, "13600009999").uid,
                AccountManager.getInstance().getSession().getUid());
        assertFalse(PlatformAccountHandlers.account(PlatformAccountHandlers.DK, "olddk").needsUpgrade);
    }

    @Test
    public void thirdPartyLoginThroughItsPageToTheCallback() throws Exception {
        PlatformSdk.defaultPlatformType = 2;
        LoginActivity activity = start(false);
        view(activity, "img_qq_login").performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent web = shadowOf(activity).getNextStartedActivityForResult().intent;
        ThirdPartyConfig config = web.getParcelableExtra("ThirdPlatformConfig");
        assertTrue(config.getUrl().startsWith(StandInServer.start().url()));
        assertFalse(config.getCallback().isEmpty());

        // The user signs in on the third party's page; it sends the browser on to the callback.
        HttpURLConnection page = (HttpURLConnection) new URL(config.getUrl() + "&user=qquser").openConnection();
        page.setInstanceFollowRedirects(false);
        page.setRequestMethod("POST");
        String callback = page.getHeaderField("Location");
        page.disconnect();
        assertTrue(callback.startsWith(config.getCallback()));

        ThirdPartyLoginActivity browser = Robolectric.buildActivity(ThirdPartyLoginActivity.class, web).setup().get();
        WebView webView = findWebView(browser.findViewById(android.R.id.content));
        shadowOf(webView).getWebViewClient().onPageStarted(webView, callback, null);
        waitFor(browser::isFinishing);
        shadowOf(activity).receiveResult(web, Activity.RESULT_OK, shadowOf(browser).getResultIntent());

        assertEquals(0, resultCode(activity));
        assertEquals(PlatformAccountHandlers.account(PlatformAccountHandlers.NINETY_ONE, "5_qquser").uid,
                AccountManager.getInstance().getSession().getUid());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void eachPlatformTypeShowsItsLoginScreen() {
        PlatformAccountHandlers.register(PlatformAccountHandlers.DK, "tabdk", "pw");
        PlatformSdk.defaultPlatformType = 1;
        LoginActivity activity = start(false);
        ViewPager pager = (ViewPager) view(activity, "vp_view");
        assertEquals(1, pager.getCurrentItem());
        View dkPage = pager.getChildAt(1);
        ((EditText) visible(dkPage, ResourceUtil.getId(activity, "edt_account"))).setText("tabdk");
        ((EditText) visible(dkPage, ResourceUtil.getId(activity, "edt_pass"))).setText("pw");
        visible(dkPage, ResourceUtil.getId(activity, "btn_login")).performClick();
        assertEquals(0, resultCode(activity));
        assertEquals(1, AccountManager.getInstance().getSession().getLoginInfo().getType());
    }

    @Test
    public void theGamesLoginCallGetsTheUserAndLogoutClearsIt() {
        PlatformAccountHandlers.register(PlatformAccountHandlers.DK, "gamer", "pw");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] code = {-99};
        PlatformSdk2.getInstance().login(game, (resultCode, desc, data) -> code[0] = resultCode);

        Intent assistIntent = shadowOf(game).getNextStartedActivity();
        ActivityController<AssistActivity> assist = Robolectric.buildActivity(AssistActivity.class, assistIntent).setup();
        Intent loginIntent = shadowOf(assist.get()).getNextStartedActivityForResult().intent;
        controller = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup();
        LoginActivity activity = controller.get();
        view(activity, "btn_other_login_dk").performClick();
        type(activity, "edt_account", "gamer");
        type(activity, "edt_pass", "pw");
        view(activity, "btn_login").performClick();
        resultCode(activity);
        shadowOf(assist.get()).receiveResult(loginIntent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, code[0]);
        assertEquals(PlatformAccountHandlers.account(PlatformAccountHandlers.DK, "gamer").uid,
                PlatformSdk2.getInstance().getUserId(game));
        PlatformSdk2.getInstance().logout(game);
        assertFalse(PlatformSdk2.getInstance().isLoggedIn(game));
    }

    @Test
    public void anOpenSdkScreenClosesWhenTheUserIsLoggedOut() {
        PlatformAccountHandlers.register(PlatformAccountHandlers.DK, "watched", "pw");
        LoginActivity login = start(false);
        view(login, "btn_other_login_dk").performClick();
        type(login, "edt_account", "watched");
        type(login, "edt_pass", "pw");
        view(login, "btn_login").performClick();
        assertEquals(0, resultCode(login));

        Intent page = new Intent(context, WebActivity.class).putExtra("URL", StandInServer.start().url() + "/oauth/callback");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertFalse(web.isFinishing());
        AccountManager.getInstance().logoutAndClear(context);
        waitFor(web::isFinishing);
        assertEquals(context.getString(ResourceUtil.getStringId(context, "bdp_paycenter_tips_passport_invalid_passport")),
                ShadowToast.getTextOfLatestToast());
    }
}
