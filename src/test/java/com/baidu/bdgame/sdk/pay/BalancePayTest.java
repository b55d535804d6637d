package com.baidu.bdgame.sdk.pay;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.PlatformChannelHandlers;
import standin.PlatformSecurityHandlers;

/** The 91-bean balance pay: a short balance shows the recharge dialog with that balance, a wrong pay password the code's tip, the right one pays. */
@RunWith(RobolectricTestRunner.class)
public class BalancePayTest {

    @After
    public void restore() throws Exception {
        PayChannels.restoreChannels();
    }

    private PayChannels start(String token, String balance) throws Exception {
        PayChannels.addChannels(PayChannels.channel("Bean91Pay", "Bean91", new org.json.JSONObject()));
        PayChannels pay = new PayChannels(token);
        PlatformSecurityHandlers.setBalance(token, balance);
        PayFlowManager flows = new PayFlowManager();
        flows.setCallback(new PayCenterPage(pay.screens.manager));
        pay.pay("Bean91Pay", 600, flows);
        return pay;
    }

    @Test
    public void aShortBalanceShowsTheRechargeDialog() throws Exception {
        start("token-bean91-short", "1.5");

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BalanceCanPayDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView tips = dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "bdp_paycenter_layout_balance_tips"));
        assertEquals("您的91豆余额不足以支付本次订单（当前余额1.5）", tips.getText().toString());
    }

    @Test
    public void aWrongPayPasswordShowsTheTipAndTheRightOnePays() throws Exception {
        PlatformChannelHandlers.setPayPassword("token-bean91-pwd", "246810");
        PayChannels pay = start("token-bean91-pwd", "100");

        waitFor(() -> pay.screens.find("bdp_paycenter_btn_pay") != null);
        pay.screens.click("bdp_paycenter_btn_pay");
        password("111111");
        AccountScreens.waitForToast(pay.screens.string("bdp_paycenter_tips_pwd_error"));
        assertEquals(null, pay.resultCode());

        password("246810");
        waitFor(() -> pay.resultCode() != null);
        assertEquals(Integer.valueOf(-3003), pay.resultCode());
    }

    @Test
    public void aTypedAmountReachesThePayInWholeCents() throws Exception {
        AccountBalancePayController controller = new AccountBalancePayController(new AccountScreens().host());
        final long[] cents = new long[1];
        controller.setAmountListener(cent -> cents[0] = cent);
        controller.onAmountChanged(Float.parseFloat("1.05"));
        assertEquals(105, cents[0]);
    }

    @Test
    public void theBeanDialogStaysForARetryAndReportsTheRightPasswordAsPaidOnly() throws Exception {
        PlatformChannelHandlers.setPayPassword("token-bean-retry", "246810");
        PayCenterPage page = new PayCenterPage(new PayChannels("token-bean-retry").screens.manager);
        java.util.List<Boolean> results = new java.util.ArrayList<>();
        page.setResultListener(results::add);
        page.showBeanDialog();
        password("111111");
        waitFor(() -> !results.isEmpty());
        password("246810");
        waitFor(() -> results.size() > 1);
        assertEquals(java.util.Arrays.asList(false, true), results);
    }

    /** Types the pay password into the pay-password dialog once it shows, and confirms. */
    static void password(String password) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VerifyPwdDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "bdp_paycenter_input"))).setText(password);
        // Typing takes the user a moment, longer than the dialog's double-tap guard.
        com.baidu.android.pay.WalletPayTest.pauseOverDoubleClick();
        dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "bdp_paycenter_btn_dialog_pay")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
