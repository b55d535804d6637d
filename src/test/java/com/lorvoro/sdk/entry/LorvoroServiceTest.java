/*
 * Checks that LorvoroService, once LorvoroSDK has been initialised with an empty bundle, passes
 * its create, start command and destroy on to ProxyService. ProxyService's running flag and start
 * counter are read after each step.
 */
package com.lorvoro.sdk.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.weldazo.lorvoro.application.ProxyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LorvoroServiceTest {

    @Test
    public void forwardsCreateStartAndDestroyToTheServiceTheSdkNames() {
        LorvoroSDK.getInstance().init(RuntimeEnvironment.getApplication(), new Bundle());
        ServiceController<LorvoroService> service = Robolectric.buildService(LorvoroService.class, new Intent());
        service.create();
        assertTrue(ProxyService.isRunning());
        // The counter is read just before the start, so the check of one more start holds whatever
        // earlier tests in the process added.
        int starts = ProxyService.starts();
        service.startCommand(0, 1);
        assertEquals(starts + 1, ProxyService.starts());
        service.destroy();
        assertFalse(ProxyService.isRunning());
    }
}
