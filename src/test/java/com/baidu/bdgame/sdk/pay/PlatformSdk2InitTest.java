package com.baidu.bdgame.sdk.pay;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.platformsdk.BDPlatformSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.PlatformHandlers;

/** PlatformSdk2.init as the game's SDK setting reaches it: app, domain, orientation, servers, permissions. */
@RunWith(RobolectricTestRunner.class)
public class PlatformSdk2InitTest {

    @Test
    public void initSetsTheAppDomainAndOrientationAndTheFirstRequestReportsTheStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SessionHandshakeTest.useStandIn(context);
        BDPlatformSetting setting = new BDPlatformSetting();
        setting.setAppID(4321);
        setting.setAppKey("game-key");
        setting.setDomain(BDPlatformSetting.Domain.DOMAIN_DEBUG);
        setting.setOrientation(1);
        int before = PlatformHandlers.tags().size();

        PlatformSdk2.getInstance().init(context, setting);

        assertEquals("game-key", SdkCore.getInstance().getAppKey());
        assertEquals(BDPlatformSetting.Domain.DOMAIN_DEBUG, ApiConstants.domain);
        assertEquals(1, ApiConstants.orientation);
        boolean permissionLogged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            permissionLogged |= item.msg != null && item.msg.contains("android.permission.GET_TASKS");
        }
        assertTrue(permissionLogged);

        // The first request opens a session with the server; the start tag the init queued goes with it.
        SessionHandshakeTest.Result result = SessionHandshakeTest.report(context, 9);
        assertEquals(0, (int) result.code);
        List<String> ids = new ArrayList<String>();
        waitFor(() -> {
            ids.clear();
            for (int i = before; i < PlatformHandlers.tags().size(); i++) {
                ids.add(PlatformHandlers.tags().get(i).optString("ID"));
            }
            return ids.contains("1") && ids.contains("9");
        });
        assertTrue(ids.toString(), ids.contains("1"));
        assertTrue(ids.toString(), ids.contains("9"));
    }
}
