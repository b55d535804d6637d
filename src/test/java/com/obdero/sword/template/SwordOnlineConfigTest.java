package com.obdero.sword.template;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdero.platform.PlatformSword;
import com.obdero.util.EnvUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.UmengHandlers;

/** The game's remote config: what Sword's start fetched from the online config server answers PlatformSword. */
@RunWith(RobolectricTestRunner.class)
public class SwordOnlineConfigTest {

    @Test
    public void paramsFetchedAtStartAnswerTheGame() throws Exception {
        SwordStart.serve();
        UmengHandlers.setConfigParam("LineUrl", "http://line.example/sword");
        UmengHandlers.setConfigParam("particle1.9.1", "true");
        UmengHandlers.setConfigParam("ALLOW_SIMULATOR", "FALSE");
        Sword sword = Robolectric.buildActivity(Sword.class).setup().get();

        waitFor(() -> !PlatformSword.getUMengParamConfig("LineUrl").isEmpty());
        assertEquals("http://line.example/sword", PlatformSword.getUMengParamConfig("LineUrl"));
        assertEquals("http://line.example/sword", PlatformSword.jniGetRemoteConfig("LineUrl"));
        assertTrue(PlatformSword.getUMengParamValue("particle"));
        assertTrue(PlatformSword.ShowMainCityParticle("particle"));
        assertFalse(PlatformSword.getUMengParamValue("snow"));
        assertEquals("", PlatformSword.getUMengParamConfig("associator_url"));
        assertFalse(EnvUtil.simulatorAllowed(sword));
    }
}
