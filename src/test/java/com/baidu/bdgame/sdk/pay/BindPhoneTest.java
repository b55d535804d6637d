package com.baidu.bdgame.sdk.pay;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformSecurityHandlers;

/** BindPhoneActivity's screens: change the bound phone after the old phone's or the bound mail's code; bind a first phone. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    private final AccountScreens screens = new AccountScreens();

    /** The last screen (BindNextController): the new phone's own code binds it to the account. */
    private void bindsTheNewPhone(String token, String phone) throws Exception {
        waitFor(() -> screens.find("edt_phone") != null);
        screens.type("edt_phone", phone);
        screens.click("btn_get_verifycode");
        waitFor(() -> PlatformSecurityHandlers.codeSentTo(phone) != null);
        screens.type("edt_verifycode", PlatformSecurityHandlers.codeSentTo(phone));
        screens.click("btn_next");

        AccountScreens.waitForToast(screens.string("bdp_account_bind_phone_success"));
        assertEquals(phone, PlatformSecurityHandlers.phone(token));
    }

    @Test
    public void changesThePhoneAfterTheOldPhonesCode() throws Exception {
        screens.signIn("token-change", "secret", "13800001111", null, true, false);
        Bundle args = new Bundle();
        args.putParcelable("bundle_key_user", PlatformSdk.getCurrentUser(screens.context));
        screens.host().showNext(new BindPhoneVerifyController(screens.manager), args);

        screens.click("btn_get_verifycode");
        waitFor(() -> screens.find("lin_binded_phone").getVisibility() == View.VISIBLE);
        assertEquals("138****1111", ((TextView) screens.find("txt_binded_phone")).getText().toString());
        screens.type("edt_verifycode", PlatformSecurityHandlers.codeSentTo("13800001111"));
        screens.click("btn_next");

        bindsTheNewPhone("token-change", "13900002222");
        assertTrue(screens.activity.isFinishing());
    }

    @Test
    public void bindsAPhoneAfterTheBoundMailsCode() throws Exception {
        screens.signIn("token-mail", "secret", null, "player.one@example.com", false, true);
        screens.host().showNext(new BindEmailCheckController(screens.manager), new Bundle());

        screens.click("btn_get_verifycode");
        waitFor(() -> screens.find("lin_binded_mail").getVisibility() == View.VISIBLE);
        screens.type("edt_verifycode", PlatformSecurityHandlers.codeSentTo("player.one@example.com"));
        screens.click("btn_next");

        bindsTheNewPhone("token-mail", "13500005555");
    }

    @Test
    public void bindsAFirstPhoneOnlyWithItsOwnCode() throws Exception {
        screens.signIn("token-bind", "secret", null, null, false, false);
        screens.host().showNext(new BindNextController(screens.manager), new Bundle());

        screens.click("btn_get_verifycode");
        AccountScreens.waitForToast(screens.string("bdp_error_empty_phone"));
        screens.type("edt_phone", "13700003333");
        screens.click("btn_get_verifycode");
        waitFor(() -> PlatformSecurityHandlers.codeSentTo("13700003333") != null);

        String code = PlatformSecurityHandlers.codeSentTo("13700003333");
        screens.type("edt_verifycode", code.equals("000000") ? "111111" : "000000");
        screens.click("btn_next");
        AccountScreens.waitForToast("wrong verify code");
        assertNull(PlatformSecurityHandlers.phone("token-bind"));

        screens.type("edt_verifycode", code);
        screens.click("btn_next");
        AccountScreens.waitForToast(screens.string("bdp_account_bind_phone_success"));
        assertEquals("13700003333", PlatformSecurityHandlers.phone("token-bind"));
    }
}
