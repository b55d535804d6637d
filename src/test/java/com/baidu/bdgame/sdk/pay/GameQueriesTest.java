package com.baidu.bdgame.sdk.pay;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order status query PlatformSdk2 makes for the game: its error paths. */
@RunWith(RobolectricTestRunner.class)
public class GameQueriesTest {

    @Test
    public void anUnknownOrderIsTheServersErrorAndAGuestIsNotAsked() throws Exception {
        AccountScreens screens = new AccountScreens().signIn("token-game2", "secret", null, null, false, false);
        final Object[] got = new Object[2];
        GameApi.queryCooperatorOrderStatus(screens.context, "cp-none", (code, desc, info) -> {
            got[0] = code;
            got[1] = desc;
        });
        waitFor(() -> got[0] != null);
        assertEquals(1, got[0]);
        assertEquals("no such order", got[1]);

        AccountManager.getInstance().getSession().setGuest(true);
        assertFalse(GameApi.queryCooperatorOrderStatus(screens.context, "cp-1", (code, desc, info) -> { }));
    }
}
