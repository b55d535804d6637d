package com.baidu.platformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.baidu.bdgame.sdk.pay.ActivityLauncher;
import com.baidu.bdgame.sdk.pay.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Every SDK screen is started through AssistActivity; its result goes back to the caller's callback. */
@RunWith(RobolectricTestRunner.class)
public class AssistActivityTest {

    @Test
    public void startsTheScreenWithTheCallersExtrasAndHandsBackItsResult() {
        final Object[] got = new Object[2];
        AssistActivity.setPendingLauncher(new ActivityLauncher(new Callback<Parcelable>() {
            @Override
            public void onResult(int code, String desc, Parcelable data) {
                got[0] = code;
                got[1] = desc;
            }
        }, Activity.class));
        Intent start = new Intent().putExtra("bundle_key_autologin", true);
        AssistActivity assist = Robolectric.buildActivity(AssistActivity.class, start).setup().get();

        ShadowActivity shadow = shadowOf(assist);
        ShadowActivity.IntentForResult screen = shadow.getNextStartedActivityForResult();
        assertEquals(Activity.class.getName(), screen.intent.getComponent().getClassName());
        assertTrue(screen.intent.getBooleanExtra("bundle_key_autologin", false));

        Intent result = new Intent().putExtra(ActivityLauncher.KEY_RESULT_CODE, -1002)
                .putExtra(ActivityLauncher.KEY_RESULT_DESC, "cancelled");
        shadow.receiveResult(screen.intent, Activity.RESULT_OK, result);

        assertEquals(-1002, got[0]);
        assertEquals("cancelled", got[1]);
        assertTrue(assist.isFinishing());
    }
}
