package com.baidu.bdgame.sdk.pay;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformSecurityHandlers;

/** The server's config values the account and pay screens show: find-password page, service phone, notices. */
@RunWith(RobolectricTestRunner.class)
public class ConfigServiceTest {

    private static String at(long offset) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offset));
    }

    @Test
    public void valuesAndActiveAnnouncementsComeFromTheServersConfig() throws Exception {
        PlatformSecurityHandlers.setConfig("GetPassword_UserBaidu", "http://127.0.0.1/find-password");
        PlatformSecurityHandlers.setConfig("BaiduServicePhone", "400-000-1234");
        PlatformSecurityHandlers.setConfig("AnnounceTimeInterval", "30");
        PlatformSecurityHandlers.addAnnouncement("1", "Double gems today", "", at(-86400000L), at(86400000L));
        PlatformSecurityHandlers.addAnnouncement("2", "Old news", "", at(-2 * 86400000L), at(-86400000L));
        AccountScreens screens = new AccountScreens().signIn("token-config", "secret", null, null, false, false);

        final Object[] got = new Object[8];
        PlatformSdk.fetchPlatformInfo(screens.context, 0, (code, desc, url) -> got[0] = url);
        new ConfigService().getServicePhone(screens.context, (code, desc, phone) -> got[1] = phone);
        new ConfigService().getAnnouncements(screens.context, (code, desc, list) -> got[2] = list);
        new ConfigService().getPayPassword(screens.context, 2, (code, desc, url) -> {
            got[3] = code;
            got[4] = desc;
        });
        waitFor(() -> got[0] != null && got[1] != null && got[2] != null && got[3] != null);

        assertEquals("http://127.0.0.1/find-password", got[0]);
        assertEquals("400-000-1234", got[1]);
        List<?> active = (List<?>) got[2];
        assertEquals(1, active.size());
        assertEquals("Double gems today", ((ActivityInfo) active.get(0)).getName());
        assertEquals(-2, got[3]);
        assertEquals("GetPassword_Pay91: format error", got[4]);
    }
}
