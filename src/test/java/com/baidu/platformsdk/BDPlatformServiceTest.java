/*
 * Checks the path from a new session to its end: updateSession on SdkCore schedules an alarm whose
 * PendingIntent starts BDPlatformService with TickAlarm.TICK_ACTION. Starting the service with
 * that intent leaves SdkCore without a session. The alarm is read from Robolectric's AlarmManager
 * shadow instead of being waited for.
 */
package com.baidu.platformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.baidu.bdgame.sdk.pay.AccountManager;
import com.baidu.bdgame.sdk.pay.SdkCore;
import com.baidu.bdgame.sdk.pay.SessionData;
import com.baidu.bdgame.sdk.pay.TickAlarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** A new session arms the tick alarm; when it fires, the service drops the expired session. */
@RunWith(RobolectricTestRunner.class)
public class BDPlatformServiceTest {

    @Test
    public void theTickEndsTheSession() {
        Context context = RuntimeEnvironment.getApplication();
        SdkCore.getInstance().init(context, 1234, "app-key", AccountManager.getInstance());
        // An empty SessionData is enough to arm the alarm; init runs first, as the SDK does before
        // any session is set.
        SdkCore.getInstance().updateSession(context, new SessionData());

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent tick = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(TickAlarm.TICK_ACTION, tick.getAction());
        assertEquals(BDPlatformService.class.getName(), tick.getComponent().getClassName());

        // create then startCommand runs the service as the fired alarm would; only the session is
        // checked afterwards.
        Robolectric.buildService(BDPlatformService.class, tick).create().startCommand(0, 1);
        assertNull(SdkCore.getInstance().getSession());
    }
}
