/*
 * Points the wallet's host at a freshly started local server and registers a wallet account "tk"
 * with a pay-password hash, one card and a paid flag. It then signs in a user whose access token
 * is that same "tk" and calls BfbPayManager.startPay. The test walks the wallet's welcome,
 * password-pay and result activities in order and expects code 0 with the bdp_passport_pay string
 * in the callback.
 */
package com.baidu.bdgame.sdk.pay;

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
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;
import standin.WalletHandlers;

/** The platform SDK's wallet channel: BfbPayManager pays through the wallet and hands its state back. */
@RunWith(RobolectricTestRunner.class)
public class BfbPayManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theWalletChannelReturnsItsStateToTheGame() {
        HostConfig.getInstance().setHost(StandInServer.start().url());
        WalletHandlers.reset();
        // The stored hash is handlePwdSimple applied to the same six digits typed at the password
        // screen, so the payment is accepted.
        WalletHandlers.account("tk").pwdMd5 = PasswordUtil.handlePwdSimple("135790");
        WalletHandlers.addCard("tk", "6222020000001234", "ICBC", 2, "13800001111", false);
        WalletHandlers.setPaid(true);
        UserAccount user = new UserAccount();
        user.setUid("u1");
        // This token must equal the key of the wallet account registered above, so that the wallet
        // finds the account and its card.
        user.setBaiduOAuthAccessToken("tk");
        Token2 login = new Token2();
        login.setUid("u1");
        user.setLoginInfo(login);
        AccountManager.getInstance().setSession(app, user);
        // A captured array lets the anonymous callback record its values for the asserts.
        Object[] got = new Object[2];
        BfbPayManager.startPay(app, "sp_no=900&order_no=D4&total_amount=300&goods_name=Gems", "900",
                new ResultCallback2<String>() {
                    @Override
                    protected void onResult(int resultCode, String result) {
                        got[0] = resultCode;
                        got[1] = result;
                    }
                });
        WalletPayTest ui = new WalletPayTest();
        ui.next(WelcomeActivity.class);
        PwdPayActivity pay = ui.next(PwdPayActivity.class);
        // Pauses first so the pay click is not dropped as a double click.
        WalletPayTest.pauseOverDoubleClick();
        ui.type(pay, "pwdInputBox", "135790");
        pay.findViewById(ui.id("btn_pay")).performClick();
        ui.next(PayResultActivity.class).findViewById(ui.id("pay_success_bt")).performClick();
        // The result callback runs only after the main looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(0, got[0]);
        assertEquals(app.getString(ResourceUtil.getStringId(app, "bdp_passport_pay")), got[1]);
        // Clears the signed-in session so later tests begin without a user.
        AccountManager.getInstance().clearAll(app);
    }
}
