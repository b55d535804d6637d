package com.baidu.tiebasdk.account;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.baidu.tiebasdk.ForumTestSupport;
import com.baidu.tiebasdk.SdkManager;
import com.baidu.tiebasdk.TiebaSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {

    @Test
    public void writingSignedOutWaitsForThePlatformSignIn() {
        Application app = ForumTestSupport.start();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        TiebaSDK.writeThread(caller, "gate", "1");
        Intent gate = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, gate).setup();
        assertFalse(login.get().isFinishing());

        ForumTestSupport.signIn(app, "wes");
        login.pause().resume();

        assertTrue(login.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());
    }

    @Test
    public void aSignInWithoutANameAsksForOneAndAnEmptyOneIsRefused() {
        Application app = ForumTestSupport.start();
        TiebaSDK.syncLogin(null, "bduss-nameless", "p", "uid-nameless", app);
        waitFor(() -> SdkManager.getCurrentAccount() != null);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        TiebaSDK.writeThread(caller, "gate", "1");
        Intent ask = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(InputUserNameActivity.class.getName(), ask.getComponent().getClassName());
        InputUserNameActivity input = Robolectric.buildActivity(InputUserNameActivity.class, ask).setup().get();
        input.mOk.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("user name is empty", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());

        input.mName.setText("xia");
        input.mOk.performClick();
        waitFor(input::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        assertEquals("xia", SdkManager.getCurrentAccountName());
    }
}
