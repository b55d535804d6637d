/*
 * Drives one password-change screen through three submits: new field empty, wrong old password,
 * right old password. After each submit it checks the toast, the password PlatformSecurityHandlers
 * holds for the token, and whether the activity is finishing.
 */
package com.baidu.bdgame.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformSecurityHandlers;

/** ModifyPasswordActivity's screen: empty fields, a wrong old password, then the change. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordTest {

    @Test
    public void changesThePasswordOnlyWithTheOldOne() throws Exception {
        AccountScreens screens = new AccountScreens().signIn("token-pwd", "old-secret", null, null, false, false);
        screens.host().showNext(new ModifyPasswordController(screens.manager), new Bundle());

        // Only the old field is typed, so the new field is still empty and the empty-password
        // toast comes before any request.
        screens.type("edt_old_password", "old-secret");
        screens.click("btn_ok");
        AccountScreens.waitForToast(screens.string("bdp_error_empty_password"));

        screens.type("edt_old_password", "guess");
        screens.type("edt_new_password", "new-secret");
        screens.click("btn_ok");
        AccountScreens.waitForToast("old password is wrong");
        assertEquals("old-secret", PlatformSecurityHandlers.password("token-pwd"));
        // A rejected change must leave the screen open; only the successful submit below finishes
        // it.
        assertFalse(screens.activity.isFinishing());

        // The new field still holds "new-secret" from the previous round, so only the old password
        // is retyped.
        screens.type("edt_old_password", "old-secret");
        screens.click("btn_ok");
        AccountScreens.waitForToast(screens.string("bdp_account_pwd_modify_success"));
        assertEquals("new-secret", PlatformSecurityHandlers.password("token-pwd"));
        assertTrue(screens.activity.isFinishing());
    }
}
