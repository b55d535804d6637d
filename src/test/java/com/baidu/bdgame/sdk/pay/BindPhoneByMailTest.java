package com.baidu.bdgame.sdk.pay;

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

/** BindPhoneActivity (mail check)'s screens: change the bound phone after the old phone's code; bind a first phone. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneByMailTest {

    private final AccountScreens screens = new AccountScreens();

    @Test
    public void bindsAPhoneAfterTheBoundMailsCode() throws Exception {
        screens.signIn("token-mail", "secret", null, "player.one@example.com", false, true);
        screens.host().showNext(new BindEmailCheckController(screens.manager), new Bundle());

        screens.click("btn_get_verifycode");
        AccountScreens.waitFor(() -> screens.find("lin_binded_mail").getVisibility() == View.VISIBLE);
        screens.type("edt_verifycode", PlatformSecurityHandlers.codeSentTo("player.one@example.com"));
        screens.click("btn_next");
        AccountScreens.waitFor(() -> screens.find("edt_phone") != null);

        screens.type("edt_phone", "13500005555");
        screens.click("btn_get_verifycode");
        AccountScreens.waitFor(() -> PlatformSecurityHandlers.codeSentTo("13500005555") != null);
        screens.type("edt_verifycode", PlatformSecurityHandlers.codeSentTo("13500005555"));
        screens.click("btn_next");

        AccountScreens.waitForToast(screens.string("bdp_account_bind_phone_success"));
        assertEquals("13500005555", PlatformSecurityHandlers.phone("token-mail"));
    }
}
