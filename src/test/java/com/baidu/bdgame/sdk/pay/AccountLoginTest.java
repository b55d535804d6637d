package com.baidu.bdgame.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.PlatformAccountHandlers;

/**
 * The ways in the login screens use, through the account API they call (PlatformSdk) and Baidu passport
 * (PassportManager), against the stand-in account server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    static class Result<T> implements Callback<T> {
        Integer code;
        String desc;
        T data;

        @Override
        public void onResult(int resultCode, String msg, T value) {
            code = resultCode;
            desc = msg;
            data = value;
        }

        Result<T> await() {
            for (int i = 0; i < 1000 && code == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            assertNotNull("no answer", code);
            return this;
        }
    }

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SessionHandshakeTest.useStandIn(context);
        DebugConfigLoader.loadDebugConfig(context);
        SdkCore.getInstance().init(context, 1234, "app-key", AccountManager.getInstance());
        PassportConfig config = new PassportConfig();
        config.setAppId("1");
        config.setAppKey("app-key");
        config.setTpl("bdp");
        PassportManager.getInstance().init(context, config);
    }

    @After
    public void tearDown() {
        // The session is process-wide: leave none behind for the next test.
        AccountManager.getInstance().clearAll(context);
    }

    private UserAccount session() {
        return AccountManager.getInstance().getSession();
    }

    @Test
    public void baiduPassportLoginThenItsBdussLogsIntoThePlatform() {
        PlatformAccountHandlers.register(PlatformAccountHandlers.BAIDU, "bdname", "secret1");
        Result<LoginCredential> passport = new Result<>();
        assertTrue(PassportManager.getInstance().login(new AbstractLoginCallBack(null) {
            @Override
            public void onResult(int code, String desc, LoginCredential credential) {
                passport.onResult(code, desc, credential);
            }
        }, "bdname", "secret1", null, null));
        passport.await();
        assertEquals(0, (int) passport.code);
        assertEquals("bdname", passport.data.getUserName());

        Result<Object> login = new Result<>();
        PlatformSdk.login(context, "bdname", passport.data.getSecret(), login);
        assertEquals(0, (int) login.await().code);
        assertEquals(PlatformAccountHandlers.account(PlatformAccountHandlers.BAIDU, "bdname").uid, session().getUid());
        assertEquals(0, session().getLoginInfo().getType());
    }

    @Test
    public void passportAnswersAWrongPasswordAndAnUnknownName() {
        PlatformAccountHandlers.register(PlatformAccountHandlers.BAIDU, "bdwrong", "secret1");
        for (String[] attempt : new String[][] {{"bdwrong", "nope", "4"}, {"nobody", "secret1", "2"}}) {
            Result<LoginCredential> passport = new Result<>();
            PassportManager.getInstance().login(new AbstractLoginCallBack(null) {
                @Override
                public void onResult(int code, String desc, LoginCredential credential) {
                    passport.onResult(code, desc, credential);
                }
            }, attempt[0], attempt[1], null, null);
            assertEquals(Integer.parseInt(attempt[2]), (int) passport.await().code);
            assertNull(passport.data.getSecret());
        }
    }

    @Test
    public void passportRegistrationSignsTheNewUserIn() {
        Result<LoginCredential> registered = new Result<>();
        assertTrue(PassportManager.getInstance().kuaiTuiRegister(new PhoneRegCallBack(registered),
                "13800000000", "secret1", null, null));
        assertEquals(0, (int) registered.await().code);
        assertEquals("13800000000", registered.data.getUserName());

        Result<LoginCredential> again = new Result<>();
        PassportManager.getInstance().kuaiTuiRegister(new PhoneRegCallBack(again), "13800000000", "secret1", null, null);
        assertEquals(110003, (int) again.await().code);
    }

    @Test
    public void savedAccountLogsInWithItsSignUntilLogoutClearsTheSession() {
        PlatformAccountHandlers.register(PlatformAccountHandlers.DK, "saved", "pw");
        Result<Object> first = new Result<>();
        PlatformSdk.requestVerifyCode(context, "saved", "pw", first);
        assertEquals(0, (int) first.await().code);

        Result<List<Passport>> saved = new Result<>();
        PlatformSdk.loadUserList(context, 1, saved);
        Passport passport = saved.await().data.get(0);
        assertEquals("saved", passport.getAccount());

        Result<Object> again = new Result<>();
        PlatformSdk.loadConfig(context, null, passport.getToken(), again);
        assertEquals(0, (int) again.await().code);
        String token = session().getBaiduUid();

        assertTrue(AccountManager.getInstance().logoutAndClear(context));
        assertNull(session());
        for (int i = 0; i < 500 && !PlatformAccountHandlers.loggedOut().contains(token); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(PlatformAccountHandlers.loggedOut().contains(token));

        // Each login gives a new sign, so the one used above is spent.
        Result<Object> stale = new Result<>();
        PlatformSdk.loadConfig(context, null, passport.getToken(), stale);
        assertEquals(36005, (int) stale.await().code);
    }

    @Test
    public void deletingASavedAccountInTheDropdownForgetsIt() {
        for (String name : new String[] {"keep", "drop"}) {
            PlatformAccountHandlers.register(PlatformAccountHandlers.DK, name, "pw");
            Result<Object> login = new Result<>();
            PlatformSdk.requestVerifyCode(context, name, "pw", login);
            assertEquals(0, (int) login.await().code);
        }
        Result<List<Passport>> saved = new Result<>();
        PlatformSdk.loadUserList(context, 1, saved);
        AccountHistoryAdapter adapter = new AccountHistoryAdapter(context, saved.await().data);
        LinearLayout dropdown = new LinearLayout(context);
        adapter.show(dropdown, null);
        assertEquals(2, dropdown.getChildCount());

        View row = dropdown.getChildAt(0);
        String name = ((TextView) row.findViewById(ResourceUtil.getId(context, "txt_account"))).getText().toString();
        row.findViewById(ResourceUtil.getId(context, "img_del")).performClick();
        assertEquals(1, dropdown.getChildCount());
        for (int i = 0; i < 500 && AccountManager.getInstance().getAccounts(context, 1).size() > 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        List<Passport> left = AccountManager.getInstance().getAccounts(context, 1);
        assertEquals(1, left.size());
        assertFalse(left.get(0).getDisplayName().equals(name));
    }
}
