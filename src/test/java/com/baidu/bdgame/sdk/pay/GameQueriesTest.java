package com.baidu.bdgame.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.baidu.platformsdk.OrderStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformSecurityHandlers;

/** What PlatformSdk2 asks GameApi for the game: an order's status and the Baidu-bean balance. */
@RunWith(RobolectricTestRunner.class)
public class GameQueriesTest {

    @Test
    public void orderStatusAndBeanBalanceAnswerTheGame() throws Exception {
        AccountScreens screens = new AccountScreens().signIn("token-game", "secret", null, null, false, false);
        PlatformSecurityHandlers.addOrder("token-game", "cp-42", "cash-42", "6.00", 1, "paid");
        PlatformSecurityHandlers.setBalance("token-game", "12.5");

        final Object[] got = new Object[3];
        GameApi.queryCooperatorOrderStatus(screens.context, "cp-42", (code, desc, info) -> {
            got[0] = code;
            got[1] = info == null ? null : info.toOrderStatus();
        });
        GameApi.queryCnBalance(screens.context, (code, desc, state) ->
                got[2] = (double) state.getPayMethod().getAmount() / state.getPayMethod().getCount());
        AccountScreens.waitFor(() -> got[0] != null && got[2] != null);

        OrderStatus order = (OrderStatus) got[1];
        assertEquals(0, got[0]);
        assertEquals(OrderStatus.Status.Success, order.getOrderStatus());
        assertEquals(600, order.getOrderPriceCent());
        assertEquals(12.5, (Double) got[2], 0.001);
    }

    @Test
    public void anUnknownOrderIsTheServersErrorAndAGuestIsNotAsked() throws Exception {
        AccountScreens screens = new AccountScreens().signIn("token-game2", "secret", null, null, false, false);
        final Object[] got = new Object[2];
        GameApi.queryCooperatorOrderStatus(screens.context, "cp-none", (code, desc, info) -> {
            got[0] = code;
            got[1] = desc;
        });
        AccountScreens.waitFor(() -> got[0] != null);
        assertEquals(1, got[0]);
        assertEquals("no such order", got[1]);

        AccountManager.getInstance().getSession().setGuest(true);
        assertFalse(GameApi.queryCooperatorOrderStatus(screens.context, "cp-1", (code, desc, info) -> { }));
    }
}
