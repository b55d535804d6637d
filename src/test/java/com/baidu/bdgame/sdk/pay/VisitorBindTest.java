package com.baidu.bdgame.sdk.pay;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformSecurityHandlers;

/** VisitorBindActivity's screen: a guest, or a non-Baidu account, gets a phone or mail as its login name. */
@RunWith(RobolectricTestRunner.class)
public class VisitorBindTest {

    private final AccountScreens screens = new AccountScreens();

    @Test
    public void aGuestBindsAPhoneAndSeesTheSuccessTip() throws Exception {
        screens.signIn("token-guest-bind", null, null, null, false, false);
        AccountManager.getInstance().getSession().setGuest(true);
        screens.host().showNext(new VisitorBindController(screens.manager), new Bundle());

        screens.type("actv_account", "not an account");
        screens.click("btn_get_verifycode");
        AccountScreens.waitForToast(screens.string("bdp_account_visitor_bind_wrong_account"));

        screens.type("actv_account", "13600004444");
        screens.click("btn_get_verifycode");
        waitFor(() -> PlatformSecurityHandlers.codeSentTo("13600004444") != null);
        screens.type("edt_password", "secret1");
        screens.type("edt_verifycode", PlatformSecurityHandlers.codeSentTo("13600004444"));
        screens.click("btn_complete");

        waitFor(() -> screens.find("txt_remark") != null);
        assertEquals("13600004444", ((TextView) screens.find("txt_account")).getText().toString());
        assertEquals("13600004444", PlatformSecurityHandlers.boundName("token-guest-bind"));
        Intent result = shadowOf(screens.activity).getResultIntent();
        assertEquals(0, result.getIntExtra("intent_key_callback_result_code", -1));
        assertEquals(screens.string("bdp_passport_guest_bind"), result.getStringExtra("intent_key_callback_result_desc"));
    }

    @Test
    public void anotherAccountBindsAMailAndIsToldItWasUpgraded() throws Exception {
        screens.signIn("token-other-bind", null, null, null, false, false);
        screens.host().showNext(new VisitorBindController(screens.manager), new Bundle());

        screens.type("actv_account", "player@");
        android.widget.ListAdapter offered = ((android.widget.AutoCompleteTextView) screens.find("actv_account")).getAdapter();
        assertTrue(offered.getCount() > 1);
        assertTrue(String.valueOf(offered.getItem(0)).startsWith("player@"));
        screens.type("actv_account", "player@example.com");
        screens.click("btn_get_verifycode");
        waitFor(() -> PlatformSecurityHandlers.codeSentTo("player@example.com") != null);
        screens.type("edt_password", "secret1");
        screens.type("edt_verifycode", PlatformSecurityHandlers.codeSentTo("player@example.com"));
        screens.click("btn_complete");

        waitFor(() -> screens.find("txt_content") != null);
        assertEquals("Account upgraded", ((TextView) screens.find("txt_title")).getText().toString());
        assertEquals("player@example.com", PlatformSecurityHandlers.boundName("token-other-bind"));
        screens.click("txt_ok");
        assertTrue(screens.activity.isFinishing());
    }
}
