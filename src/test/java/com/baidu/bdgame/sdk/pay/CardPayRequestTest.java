package com.baidu.bdgame.sdk.pay;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.platformsdk.PayOrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformChannelHandlers;

/**
 * Credit-card quick pay's requests as GameApi sends them: a new card goes out with its order (submitCardPay), the
 * server asks for an SMS code, a wrong code is refused and the right one accepted; the order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPayRequestTest {

    @Test
    public void aNewCardPaysAfterTheSmsCode() throws Exception {
        AccountScreens screens = new AccountScreens().signIn("token-card", "pw", null, null, false, false);
        PayOption<CreditCardConfig> option = new PayOption<>();
        option.setLogo("7");
        option.setUrl("CreditCard");
        PayOrderInfo info = new PayOrderInfo();
        info.setCooperatorOrderSerial("cp-card");
        info.setProductName("gems");
        info.setTotalPriceCent(600);
        PayOrder order = PayOrder.fromPayOrderInfo(info);
        order.setBalanceCent(600);

        final Object[] bind = new Object[2];
        assertTrue(GameApi.submitCardPay(screens.context, option, "6222000011112222", "1228", "123", "13800000000",
                null, null, null, order, (code, desc, result) -> {
                    bind[0] = code;
                    bind[1] = result;
                }));
        waitFor(() -> bind[0] != null);
        assertEquals(0, bind[0]);
        BindCardResult card = (BindCardResult) bind[1];
        assertTrue(card.isSmsConfirm());
        assertEquals(1, PlatformChannelHandlers.cardCount("token-card"));

        assertEquals(360101, verify(screens, option, order, card, "000000"));
        assertEquals(0, verify(screens, option, order, card, PlatformChannelHandlers.lastSmsCode()));

        final OrderInfo[] status = new OrderInfo[1];
        GameApi.queryCashOrderStatus(screens.context, card.getCashOrderSerial(), (code, desc, found) -> status[0] = found);
        waitFor(() -> status[0] != null);
        assertEquals(OrderInfo.STATUS_SUBMIT, status[0].getStatus());
    }

    private static int verify(AccountScreens screens, PayOption<?> option, PayOrder order, BindCardResult card,
            String code) throws Exception {
        final Integer[] answer = new Integer[1];
        GameApi.verifyBindCard(screens.context, option, null, card, code, null, null, order,
                (resultCode, desc, none) -> answer[0] = resultCode);
        waitFor(() -> answer[0] != null);
        return answer[0];
    }
}
