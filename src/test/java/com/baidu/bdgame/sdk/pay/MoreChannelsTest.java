package com.baidu.bdgame.sdk.pay;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.PlatformPayHandlers;
import standin.PlatformSecurityHandlers;

/** The phone recharge card, the Mo9 pay page, the Kubi balance, the amount pickers for an open price, each to the result the stand-in leaves (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class MoreChannelsTest {

    @After
    public void restore() throws Exception {
        PayChannels.restoreChannels();
    }

    @Test
    public void aPhoneCardPasswordOfTheWrongLengthIsRefusedAndTheRightOneSubmitted() throws Exception {
        PayChannels.addChannels(PayChannels.channel("RechargeCardPay", "RechargeCard", new JSONObject()
                .put("BankID", "SZX").put("AmountList", "10,50").put("CardNoLengthLimit", "17").put("CardPswLengthLimit", "18")));
        PayChannels pay = new PayChannels("token-phonecard");
        pay.pay("RechargeCardPay", 1000);

        waitFor(() -> pay.screens.find("bdp_paycenter_btn_game_card_pay") != null);
        pay.screens.type("bdp_paycenter_et_card_number", "12345678901234567");
        pay.screens.type("bdp_paycenter_et_card_password", "1234");
        pay.screens.click("bdp_paycenter_btn_game_card_pay");
        AccountScreens.waitForToast(pay.screens.string("bdp_paycenter_pay_card_pwd_error"));

        pay.screens.type("bdp_paycenter_et_card_password", "123456789012345678");
        pay.screens.click("bdp_paycenter_btn_game_card_pay");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExtendPayDialog);
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(pay.screens.context, "bdp_paycenter_btn_dialog_ensure"))
                .performClick();

        waitFor(() -> pay.resultCode() != null);
        assertEquals(Integer.valueOf(-3003), pay.resultCode());
        pay.cashSerial();
    }

    @Test
    public void theMo9PagesPayLeavesAnOrderNobodyPaidFailedAndCancelLeavesItSubmitted() throws Exception {
        PayChannels.addChannels(PayChannels.channel("Mo9Pay", "Mo9Credit", new JSONObject()));
        PayChannels pay = new PayChannels("token-mo9");
        pay.pay("Mo9Pay", 1000);

        WebView page = pay.webPage();
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/bdp/webpay?order=" + pay.cashSerial()));
        pay.tapOnPage("Pay");
        waitFor(() -> pay.resultCode() != null);
        assertEquals(Integer.valueOf(-3002), pay.resultCode());
        assertEquals("unpaid", pay.resultDesc());

        PayChannels again = new PayChannels("token-mo9");
        again.pay("Mo9Pay", 1000);
        again.tapOnPage("Cancel");
        waitFor(() -> again.resultCode() != null);
        assertEquals(Integer.valueOf(-3003), again.resultCode());
    }

    @Test
    public void theTencentPagesPayEndsPaidOnceTheOrderIsPaid() throws Exception {
        PayChannels pay = new PayChannels("token-tenpay");
        pay.pay("TencentPay", 1000);

        pay.webPage();
        PlatformPayHandlers.setPaid(pay.cashSerial());
        pay.tapOnPage("Pay");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayResultDialog);
        assertEquals(Integer.valueOf(0), pay.resultCode());
    }

    @Test
    public void kubiPaysFromTheBalanceAfterTheAmountPage() throws Exception {
        PayChannels.addChannels(PayChannels.channel("KubiPay", "Kubi", new JSONObject()));
        PayChannels pay = new PayChannels("token-kubi");
        AccountManager.getInstance().getSession().getLoginInfo().setType(0);
        PlatformSecurityHandlers.setBalance("token-kubi", "100");
        pay.pay("KubiPay", 600);

        waitFor(() -> pay.screens.find("bdp_paycenter_btn_pay") != null);
        pay.screens.click("bdp_paycenter_btn_pay");

        waitFor(() -> pay.resultCode() != null);
        assertEquals(Integer.valueOf(-3003), pay.resultCode());
        pay.cashSerial();
    }

    @Test
    public void anOpenPriceIsPickedFromThePresetAmounts() throws Exception {
        PayChannels.addChannels(PayChannels.channel("Mo9Pay", "Mo9Credit", new JSONObject().put("AmountList", "10,20,50")));
        PayChannels pay = new PayChannels("token-preset");
        pay.pay("Mo9Pay", 0);

        waitFor(() -> pay.screens.find("bdp_paycenter_layout_line_feed_panel") != null);
        android.view.ViewGroup amounts = (android.view.ViewGroup) pay.screens.find("bdp_paycenter_layout_line_feed_panel");
        assertEquals(pay.screens.context.getString(ResourceUtil.getStringId(pay.screens.context, "bdp_paycenter_pay_money_unit"), "20"),
                ((android.widget.TextView) amounts.getChildAt(1)).getText().toString());
        amounts.getChildAt(1).performClick();
        pay.screens.click("bdp_paycenter_btn_pay");

        pay.webPage();
        assertEquals(2000, pay.cashOrder().getPriceCent());
    }

    @Test
    public void anOpenPriceKeepsTheChannelsLimitAndATappedPresetIsOrderedInYuan() throws Exception {
        PlatformPayHandlers.setChannels(new JSONArray().put(PayChannels.channel("TencentPay", "TencentWap",
                new JSONObject().put("AmountList", "10,30").put("AmountLimit", "1,500"))));
        PayChannels pay = new PayChannels("token-tile");
        pay.pay("TencentPay", 0);

        waitFor(() -> pay.screens.find("bdp_paycenter_et_othermoney") != null);
        pay.screens.type("bdp_paycenter_et_othermoney", "0.5");
        pay.screens.click("bdp_paycenter_btn_pay");
        AccountScreens.waitForToast(String.format(pay.screens.string("bdp_paycenter_pay_lower_limit_tips1"), "1"));

        pay.screens.type("bdp_paycenter_et_othermoney", "");
        android.view.ViewGroup tiles = (android.view.ViewGroup) pay.screens.find("bdp_paycenter_layout_line_feed_panel");
        tiles.getChildAt(1).performClick();
        assertEquals(ResourceUtil.getDrawableId(pay.screens.context, "bdp_paycenter_amount_selected_bg"),
                shadowOf(tiles.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(ResourceUtil.getDrawableId(pay.screens.context, "bdp_paycenter_amount_no_selected_bg"),
                shadowOf(tiles.getChildAt(0).getBackground()).getCreatedFromResId());
        pay.screens.click("bdp_paycenter_btn_pay");
        pay.webPage();
        assertEquals(3000, pay.cashOrder().getPriceCent());
    }

    @Test
    public void anOpenPriceTypedOverTheChannelsLimitIsRefused() throws Exception {
        PayChannels pay = new PayChannels("token-typed");
        pay.pay("TencentPay", 0);

        waitFor(() -> pay.screens.find("bdp_paycenter_et_othermoney") != null);
        pay.screens.type("bdp_paycenter_et_othermoney", "20000");
        pay.screens.click("bdp_paycenter_btn_pay");
        AccountScreens.waitForToast(String.format(pay.screens.string("bdp_paycenter_pay_upper_limit_tips1"), "10000"));

        pay.screens.type("bdp_paycenter_et_othermoney", "30");
        pay.screens.click("bdp_paycenter_btn_pay");
        pay.webPage();
        assertEquals(3000, pay.cashOrder().getPriceCent());
    }
}
