/*
 * Checks AccountManager, the store of saved logins and the current session, by driving it through
 * SdkCore, which init wires to AccountManager. One test saves six logins and reads back both the
 * saved list and the raw file bdp_bd; the other sets sessions and reads the broadcasts Robolectric
 * recorded. setUp marks external storage as mounted before init in every test.
 */
package com.baidu.bdgame.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** The account store behind every login: saved passports, the session and its broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SdkCore.getInstance().init(context, 1234, "app-key", AccountManager.getInstance());
    }

    /**
     * Builds a type-0 account whose sign is derived from the uid, so each login differs; guest
     * sets the account's guest flag.
     */
    private static UserAccount account(String uid, String name, boolean guest) {
        Token2 token = new Token2();
        token.setType(0);
        token.setUid(uid);
        token.setSign("sign-" + uid);
        UserAccount account = new UserAccount();
        account.setUid(uid);
        account.setLoginInfo(token);
        account.setBaiduAccountName(name);
        account.setGuest(guest);
        return account;
    }

    private List<String> names() {
        List<String> names = new ArrayList<String>();
        // With 0 this returns the saved passports; only their account names are compared.
        for (Passport passport : AccountManager.getInstance().getAccounts(context, 0)) {
            names.add(passport.getAccount());
        }
        return names;
    }

    @Test
    public void loginsAreSavedEncryptedAndOnlyTheFiveNewestKept() throws Exception {
        for (int i = 1; i <= 6; i++) {
            // Each startOrder saves one login; the 2 ms sleep keeps every save at a distinct time,
            // so player1, the oldest of six, is the one the limit of five drops.
            SdkCore.getInstance().startOrder(context, account("u" + i, "player" + i, false));
            Thread.sleep(2);
        }

        List<String> names = names();
        assertEquals(5, names.size());
        assertFalse(names.contains("player1"));
        assertTrue(names.contains("player6"));

        InputStream in = context.openFileInput("bdp_bd");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Reads the whole file; ISO-8859-1 turns each byte into one char, so a name stored as
        // plain text would show up in the string.
        for (int b; (b = in.read()) != -1; ) {
            bytes.write(b);
        }
        in.close();
        assertFalse(bytes.toString("ISO-8859-1").contains("player6"));
    }

    @Test
    public void sessionChangesAreBroadcastInsideTheApp() {
        AccountManager manager = AccountManager.getInstance();
        // A guest session must send a login broadcast with result_code 0, addressed only to this
        // app's package.
        SdkCore.getInstance().startPayment(context, account("g1", "guest", true));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.baidu.platformsdk.intent.login", login.getAction());
        assertEquals(0, login.getIntExtra("result_code", -1));
        assertEquals(context.getPackageName(), login.getPackage());

        UserAccount member = account("g1", "member", false);
        // The same uid without the guest flag must send guest2fullmember as the latest broadcast.
        SdkCore.getInstance().startPayment(context, member);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.baidu.platformsdk.intent.guest2fullmember", sent.get(sent.size() - 1).getAction());
        assertTrue(manager.isLoggedIn());

        // logout must send a last broadcast with result_code -1003 and leave no session.
        manager.logout(context);
        sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(-1003, sent.get(sent.size() - 1).getIntExtra("result_code", 0));
        assertFalse(manager.isLoggedIn());
    }
}
