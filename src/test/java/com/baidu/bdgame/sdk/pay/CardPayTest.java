package com.baidu.bdgame.sdk.pay;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.PlatformChannelHandlers;

/** Card channels: a game card, a new credit card and a bound one (the one chosen); the first two refused with the code's tip at a wrong length; each then paid and left unpaid by the stand-in; a bound card unbound after the manage dialog's confirm. */
@RunWith(RobolectricTestRunner.class)
public class CardPayTest {

    @After
    public void restore() throws Exception {
        PayChannels.restoreChannels();
    }

    @Test
    public void aGameCardOfTheWrongLengthIsRefusedAndTheRightOneSubmitted() throws Exception {
        PayChannels.addChannels(PayChannels.channel("GameCardPay", "GameCard", new JSONObject().put("BankID", "JCARD")
                .put("AmountList", "10,30").put("Ratio", "1").put("CardNoLengthLimit", "16").put("CardPswLengthLimit", "8")));
        PayChannels pay = new PayChannels("token-gamecard");
        pay.pay("GameCardPay", 1000);

        waitFor(() -> pay.screens.find("bdp_paycenter_btn_game_card_pay") != null);
        pay.screens.type("bdp_paycenter_et_card_number", "1234");
        pay.screens.type("bdp_paycenter_et_card_password", "12345678");
        pay.screens.click("bdp_paycenter_btn_game_card_pay");
        AccountScreens.waitForToast(pay.screens.string("bdp_paycenter_pay_card_number_error"));

        pay.screens.type("bdp_paycenter_et_card_number", "1234567890123456");
        pay.screens.click("bdp_paycenter_btn_game_card_pay");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExtendPayDialog);
        click(ShadowDialog.getLatestDialog(), "bdp_paycenter_btn_dialog_ensure");

        waitFor(() -> pay.resultCode() != null);
        assertEquals(Integer.valueOf(-3003), pay.resultCode());
        pay.cashSerial();
    }

    @Test
    public void aNewCreditCardIsCheckedThenPaidWithTheSmsCode() throws Exception {
        PayChannels.addChannels(PayChannels.channel("QuickPay", "CreditCard", new JSONObject()
                .put("CardNoLengthLimit", "16").put("CardValidLengthLimit", "4").put("CardChecksumLengthLimit", "3")));
        PayChannels pay = new PayChannels("token-quickpay");
        pay.pay("QuickPay", 1000);

        waitFor(() -> pay.screens.find("edt_credit_number") != null);
        pay.screens.type("edt_credit_number", "62220000");
        pay.screens.type("edt_credit_valid", "1228");
        pay.screens.type("edt_credit_code", "123");
        pay.screens.type("edt_credit_phone", "13800000000");
        pay.screens.click("btn_pay");
        AccountScreens.waitForToast(pay.screens.string("bdp_paycenter_tip_credit_card_codeordate_error"));

        pay.screens.type("edt_credit_number", "6222000011112222");
        pay.screens.click("btn_pay");
        paySmsCode(pay);
        assertEquals(Integer.valueOf(-3003), pay.resultCode());
        assertEquals(1, PlatformChannelHandlers.cardCount("token-quickpay"));
    }

    @Test
    public void theBoundCardChosenIsPaidWithTheSmsCode() throws Exception {
        PayChannels.addChannels(PayChannels.channel("QuickPay", "CreditCard", new JSONObject()));
        PlatformChannelHandlers.addCard("token-boundcard", "6222000033334444", "Bank");
        String second = PlatformChannelHandlers.addCard("token-boundcard", "6222000055556666", "Bank");
        PayChannels pay = new PayChannels("token-boundcard");
        pay.pay("QuickPay", 1000);

        waitFor(() -> pay.screens.find("cccl_choose") != null);
        android.view.View row = ((ViewGroup) pay.screens.find("cccl_choose")).getChildAt(1);
        assertEquals("Bank 尾号6666", ((TextView) row.findViewById(ResourceUtil.getId(row.getContext(),
                "bdp_paycenter_tv_card_name"))).getText().toString());
        row.performClick();
        pay.screens.click("btn_pay");
        paySmsCode(pay);
        assertEquals(Integer.valueOf(-3003), pay.resultCode());
        assertEquals(second, PlatformChannelHandlers.cardOf(pay.cashSerial()));
    }

    @Test
    public void aBoundCardIsUnboundFromTheManageDialogAfterItsConfirm() throws Exception {
        PayChannels.addChannels(PayChannels.channel("QuickPay", "CreditCard", new JSONObject()));
        PlatformChannelHandlers.addCard("token-unbind", "6222000055556666", "Bank");
        PayChannels pay = new PayChannels("token-unbind");
        pay.pay("QuickPay", 1000);

        waitFor(() -> pay.screens.find("cccl_choose") != null);
        pay.screens.click("btn_content_card_manage");
        Dialog manage = ShadowDialog.getLatestDialog();
        assertTrue(manage instanceof CreditManageDialog && manage.isShowing());
        click(manage, "bdp_paycenter_credit_remove_bind");
        assertEquals("确定解除绑定6666吗？", ((TextView) view(manage, "bdp_paycenter_tv_dialog_remove_tips")).getText().toString());
        assertTrue(view(manage, "bdp_paycenter_btn_dialog_cancel").isShown());
        click(manage, "bdp_paycenter_btn_dialog_cancel");
        assertTrue(view(manage, "bdp_paycenter_btn_dialog_close").isShown());
        assertFalse(view(manage, "bdp_paycenter_tv_dialog_remove_tips").isShown());

        click(manage, "bdp_paycenter_credit_remove_bind");
        assertTrue(view(manage, "bdp_paycenter_btn_dialog_ensure").isShown());
        click(manage, "bdp_paycenter_btn_dialog_ensure");
        waitFor(() -> PlatformChannelHandlers.cardCount("token-unbind") == 0);
    }

    @Test
    public void afterTheFirstBoundCardIsUnboundTheCardLeftIsPaid() throws Exception {
        PayChannels.addChannels(PayChannels.channel("QuickPay", "CreditCard", new JSONObject()));
        PlatformChannelHandlers.addCard("token-unbindfirst", "6222000033334444", "Bank");
        String left = PlatformChannelHandlers.addCard("token-unbindfirst", "6222000055556666", "Bank");
        PayChannels pay = new PayChannels("token-unbindfirst");
        pay.pay("QuickPay", 1000);

        waitFor(() -> pay.screens.find("cccl_choose") != null);
        pay.screens.click("btn_content_card_manage");
        Dialog manage = ShadowDialog.getLatestDialog();
        click(manage, "bdp_paycenter_credit_remove_bind");
        click(manage, "bdp_paycenter_btn_dialog_ensure");
        waitFor(() -> ((ViewGroup) pay.screens.find("cccl_choose")).getChildCount() == 1);
        pay.screens.click("btn_pay");
        paySmsCode(pay);
        assertEquals(left, PlatformChannelHandlers.cardOf(pay.cashSerial()));
    }

    /** Types the SMS code the stand-in sent into the code dialog and pays; returns once the result is left. */
    private static void paySmsCode(PayChannels pay) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CreditVerifyDialog);
        Dialog sms = ShadowDialog.getLatestDialog();
        ((TextView) sms.findViewById(ResourceUtil.getId(sms.getContext(), "edt_credit_code")))
                .setText(PlatformChannelHandlers.lastSmsCode());
        click(sms, "bdp_paycenter_btn_dialog_pay");
        waitFor(() -> pay.resultCode() != null);
    }

    private static void click(Dialog dialog, String button) {
        view(dialog, button).performClick();
    }

    private static android.view.View view(Dialog dialog, String name) {
        return dialog.findViewById(ResourceUtil.getId(dialog.getContext(), name));
    }
}
