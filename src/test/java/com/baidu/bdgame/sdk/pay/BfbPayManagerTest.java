package com.baidu.bdgame.sdk.pay;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.baidu.android.pay.WalletPayTest;
import com.baidu.android.pay.config.HostConfig;
import com.baidu.android.pay.ui.PayResultActivity;
import com.baidu.android.pay.ui.PwdPayActivity;
import com.baidu.android.pay.ui.WelcomeActivity;
import com.baidu.android.pay.util.PasswordUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.WalletHandlers;

/** The cashier desk's wallet channel: BfbPayManager pays the desk's order through the wallet and hands its state back. */
@RunWith(RobolectricTestRunner.class)
public class BfbPayManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPaidWalletPaymentPaysTheDesksOrder() throws Exception {
        HostConfig.getInstance().setHost(StandInServer.start().url());
        WalletHandlers.reset();
        WalletHandlers.account("token-bfb").pwdMd5 = PasswordUtil.handlePwdSimple("135790");
        WalletHandlers.addCard("token-bfb", "6222020000001234", "ICBC", 2, "13800001111", false);
        WalletHandlers.setPaid(true);
        PayChannels pay = new PayChannels("token-bfb");
        AccountManager.getInstance().getSession().setBaiduOAuthAccessToken("token-bfb");
        pay.pay("BaiduPay", 300);

        WalletPayTest ui = new WalletPayTest();
        ui.next(WelcomeActivity.class);
        PwdPayActivity wallet = ui.next(PwdPayActivity.class);
        WalletPayTest.pauseOverDoubleClick();
        ui.type(wallet, "pwdInputBox", "135790");
        wallet.findViewById(ui.id("btn_pay")).performClick();
        ui.next(PayResultActivity.class).findViewById(ui.id("pay_success_bt")).performClick();
        waitFor(() -> pay.resultCode() != null && pay.resultCode() != -3003);
        assertEquals(Integer.valueOf(0), pay.resultCode());
        AccountManager.getInstance().clearAll(app);
    }
}
