package com.baidu.platformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.baidu.bdgame.sdk.pay.ActivityLauncher;
import com.baidu.bdgame.sdk.pay.Callback;
import com.baidu.bdgame.sdk.pay.PlatformSdk2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Every SDK screen is started through AssistActivity; its result goes back to the caller's callback. */
@RunWith(RobolectricTestRunner.class)
public class AssistActivityTest {

    @Test
    public void startsTheScreenWithTheCallersExtrasAndHandsBackItsResult() {
        final Object[] got = new Object[2];
        Application app = RuntimeEnvironment.getApplication();
        PlatformSdk2.getInstance().autoLogin(app, new Callback<Void>() {
            @Override
            public void onResult(int code, String desc, Void data) {
                got[0] = code;
                got[1] = desc;
            }
        });
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(AssistActivity.class.getName(), start.getComponent().getClassName());
        AssistActivity assist = Robolectric.buildActivity(AssistActivity.class, start).setup().get();

        ShadowActivity shadow = shadowOf(assist);
        ShadowActivity.IntentForResult screen = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), screen.intent.getComponent().getClassName());
        assertTrue(screen.intent.getBooleanExtra("bundle_key_autologin", false));

        Intent result = new Intent().putExtra(ActivityLauncher.KEY_RESULT_CODE, -1002)
                .putExtra(ActivityLauncher.KEY_RESULT_DESC, "cancelled");
        shadow.receiveResult(screen.intent, Activity.RESULT_OK, result);

        assertEquals(-1002, got[0]);
        assertEquals("cancelled", got[1]);
        assertTrue(assist.isFinishing());
    }

    @Test
    public void aScreenClosedWithoutAResultReportsACancel() {
        final int[] got = {1};
        Application app = RuntimeEnvironment.getApplication();
        PlatformSdk2.getInstance().login(app, (code, desc, data) -> got[0] = code);
        AssistActivity assist = Robolectric.buildActivity(AssistActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult screen = shadowOf(assist).getNextStartedActivityForResult();
        shadowOf(assist).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        assertEquals(PlatformSdk2.CODE_CANCELED, got[0]);
    }
}
