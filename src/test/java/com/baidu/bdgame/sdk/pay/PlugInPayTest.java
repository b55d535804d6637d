package com.baidu.bdgame.sdk.pay;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.plugin.AliPayActivity;
import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.ui.WelcomeActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The channels that pay outside the SDK's own screens: the AliPay and UnionPay plug-ins, the Baidu wallet and the Tencent pay page. */
@RunWith(RobolectricTestRunner.class)
public class PlugInPayTest {

    @Test
    public void backInTheAliPayPlugInEndsTheOrderAsCancelled() throws Exception {
        PayChannels pay = new PayChannels("token-alipay");
        pay.pay("AliPay", 600);

        Activity plugIn = pay.plugIn(AliPayActivity.class);
        assertTrue(firstText(plugIn).contains(pay.cashSerial()));
        plugIn.onBackPressed();
        pay.closePlugIn(plugIn);

        assertEquals(Integer.valueOf(-3002), pay.resultCode());
        assertEquals(pay.screens.string("bdp_passport_pay_cancel"), pay.resultDesc());
    }

    @Test
    public void theUnionPayPlugInAnswersUnpaid() throws Exception {
        PayChannels pay = new PayChannels("token-unionpay");
        pay.pay("BankCardPay", 600);

        Activity plugIn = pay.plugIn(PayActivity.class);
        assertTrue(firstText(plugIn).contains(pay.cashSerial()));
        firstText(plugIn, 1).performClick();
        pay.closePlugIn(plugIn);

        assertEquals(Integer.valueOf(-3002), pay.resultCode());
        assertEquals(pay.screens.string("bdp_passport_pay_fail"), pay.resultDesc());
    }

    @Test
    public void theBaiduWalletOpensWithTheServersOrder() throws Exception {
        PayChannels pay = new PayChannels("token-wallet");
        pay.pay("BaiduPay", 600);

        waitFor(() -> shadowOf(pay.screens.activity).peekNextStartedActivity() != null);
        Intent wallet = shadowOf(pay.screens.activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals(pay.cashSerial(), PayDataManager.getInstance().getPayInfo().mOrderNo);
    }

    @Test
    public void backOnTheTencentPayPageReturnsWithTheCancelState() throws Exception {
        PayChannels pay = new PayChannels("token-tenpay");
        pay.pay("TencentPay", 600);

        WebView page = pay.webPage();
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/bdp/webpay?order=" + pay.cashSerial()));
        pay.screens.manager.onBackPressed();

        assertEquals(Integer.valueOf(-3003), pay.resultCode());
        assertEquals(pay.screens.string("bdp_passport_pay_cancel"), pay.resultDesc());
    }

    private static String firstText(Activity screen) {
        return ((TextView) firstText(screen, 0)).getText().toString();
    }

    private static android.view.View firstText(Activity screen, int index) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }
}
