package com.baidu.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.baidu.android.pay.config.HostConfig;
import com.baidu.android.pay.ui.PayResultActivity;
import com.baidu.android.pay.ui.PwdPayActivity;
import com.baidu.android.pay.ui.WelcomeActivity;
import com.baidu.android.pay.util.PasswordUtil;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;
import standin.WalletHandlers;

@RunWith(RobolectricTestRunner.class)
public class WalletPayTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private int resultCode = -1;
    private String resultText;

    @Before
    public void setUp() {
        HostConfig.getInstance().setHost(StandInServer.start().url());
        WalletHandlers.reset();
    }

    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the stand-in server's answer has come back. */
    static void await() {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void doPay(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("userType", "1");
        params.put("tokenValue", token);
        BaiduPay.getInstance().doPay(app, "sp_no=900&order_no=A1&total_amount=1250&goods_name=Gems",
                new PayCallBack() {
                    @Override
                    public void onPayResult(int stateCode, String payDesc) {
                        resultCode = stateCode;
                        resultText = payDesc;
                    }

                    @Override
                    public boolean isHideLoadingDialog() {
                        return false;
                    }

                    @Override
                    public boolean isPreCashier() {
                        return false;
                    }
                }, params);
    }

    @Test
    public void paysByPasswordWithABoundCard() {
        WalletHandlers.account("tk").pwdMd5 = PasswordUtil.handlePwdSimple("135790");
        WalletHandlers.addCard("tk", "6222020000001234", "ICBC", 2, "13800001111", false);
        WalletHandlers.setPaid(true);
        doPay("tk");
        next(WelcomeActivity.class);
        await();
        PwdPayActivity pay = next(PwdPayActivity.class);
        ((EditText) pay.findViewById(id("pwdInputBox"))).setText("135790");
        pay.findViewById(id("btn_pay")).performClick();
        await();
        PayResultActivity result = next(PayResultActivity.class);
        result.findViewById(id("pay_success_bt")).performClick();
        assertEquals(0, resultCode);
        assertEquals("statecode={0};order_no=A1;notify=paid", resultText);
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
