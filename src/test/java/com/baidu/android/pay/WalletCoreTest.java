package com.baidu.android.pay;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.android.pay.cache.Helpers;
import com.baidu.android.pay.cache.exception.CacheException;
import com.baidu.android.pay.config.HostConfig;
import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.DirectPayContentResponse;
import com.baidu.android.pay.model.PayInfo;
import com.baidu.android.pay.model.PayStateContent;
import com.baidu.android.pay.model.ScoreTipResponse;
import com.baidu.android.pay.request.PayInfoRequest;
import com.baidu.android.pay.request.PayRequester;
import com.baidu.android.pay.ui.WelcomeActivity;
import com.baidu.android.pay.util.Account;
import com.baidu.android.pay.util.PreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.WalletHandlers;

/** The wallet's client, facade and result, against the stand-in wallet server. */
@RunWith(RobolectricTestRunner.class)
public class WalletCoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Message copy = Message.obtain(msg);
            messages.add(copy);
        }
    };

    @Before
    public void setUp() {
        HostConfig.getInstance().setHost(StandInServer.start().url());
        WalletHandlers.reset();
        Account.getInstance(app).logout();
    }

    @Test
    public void aRequestReachesTheServerAndItsAnswerOrMappedErrorComesBack() {
        new PayRequester(app).requestDirectPay("order_no=A1&total_amount=100&goods_name=Gems", "", handler);
        waitFor(() -> messages.size() == 1);
        assertEquals(100035, messages.get(0).what);
        assertEquals("Please log in", messages.get(0).obj);

        Account.getInstance(app).setToken(1, "tk");
        new PayRequester(app).requestDirectPay("order_no=A1&total_amount=100&goods_name=Gems", "", handler);
        waitFor(() -> messages.size() == 2);
        assertEquals(-57344, messages.get(1).what);
        DirectPayContentResponse answer = (DirectPayContentResponse) messages.get(1).getData()
                .getSerializable("extra_pay_result");
        assertEquals("Gems", answer.content.goods.goods_name);
        assertEquals("100", answer.content.pay.easypay.post_info.amount);
    }

    @Test
    public void errorsAreReadFromAnyOfTheServersFieldNames() throws Exception {
        Helpers.checkResponse(app, " {\"result\":\"0\"} ");
        for (String[] c : new String[][] { { "{\"ret\":12,\"msg\":\"a\"}", "12", "a" },
                { "{\"result\":13,\"result_info\":\"b\"}", "13", "b" }, { "{\"err_no\":14,\"err_msg\":\"c\"}", "14", "c" },
                { "{\"msg\":\"d\"}", "-9", "系统错误" }, { "<html/>", "-2", "服务器返回错误" } }) {
            try {
                Helpers.checkResponse(app, c[0]);
                fail(c[0]);
            } catch (CacheException e) {
                assertEquals(c[0], Integer.parseInt(c[1]), e.getErrorCode());
                assertEquals(c[2], e.getMessage());
            }
        }
    }

    /** The first answer may already be cached by an earlier screen; the second must not reach the server. */
    @Test
    public void aCachedAnswerIsServedFromTheCache() {
        Account.getInstance(app).setToken(1, "tk");
        new PayInfoRequest(app).requestScoreTip(handler);
        waitFor(() -> messages.size() == 1);
        int fetched = WalletHandlers.hits("/wallet/score_tip");
        new PayInfoRequest(app).requestScoreTip(handler);
        waitFor(() -> messages.size() == 2);
        for (Message msg : messages) {
            assertEquals(-57344, msg.what);
            ScoreTipResponse tip = (ScoreTipResponse) msg.getData().getSerializable("extra_pay_result");
            assertEquals("Bind a card to earn points", tip.content.score_tip);
        }
        assertEquals(fetched, WalletHandlers.hits("/wallet/score_tip"));
    }

    @Test
    public void doPayStartsTheCashierWithTheOrder() {
        Map<String, String> init = new HashMap<>();
        init.put("sp", "900");
        boolean[] done = new boolean[1];
        BaiduPay.getInstance().init(app, init, ok -> done[0] = ok);
        BaiduPay.getInstance().setOrientation(app, Configuration.ORIENTATION_LANDSCAPE);
        Map<String, String> params = new HashMap<>();
        params.put("userType", "1");
        params.put("tokenValue", "tk");
        BaiduPay.getInstance().doPay(app, "order_no=A1&total_amount=1250&goods_name=Big+Gems", null, params);

        assertTrue(done[0]);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        PayInfo order = PayDataManager.getInstance().getPayInfo();
        assertEquals("A1", order.mOrderNo);
        assertEquals("1250", order.mPrice);
        assertEquals("Big Gems", order.mGoodName);
        assertEquals("900", order.mSpNO);
        assertEquals("tk", Account.getInstance(app).getTokenValue());
        assertEquals(2, PreferencesManager.getPreferencesManager(app).getInt("orientation"));
    }

    @Test
    public void theResultReachesThePayCallBackOnceAndClosesTheScreen() {
        String[] got = new String[1];
        BaiduPay.getInstance().doPay(app, "order_no=B2", new PayCallBack() {
            @Override
            public void onPayResult(int stateCode, String payDesc) {
                got[0] = stateCode + " " + payDesc;
            }

            @Override
            public boolean isHideLoadingDialog() {
                return true;
            }

            @Override
            public boolean isPreCashier() {
                return false;
            }
        }, null);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PayStateContent content = new PayStateContent();
        content.order_no = "B2";
        PayResultSender.sendResult(screen, 1, PayResultSender.createResult(1, content));
        assertEquals("1 statecode={1};order_no=B2;notify=", got[0]);
        assertTrue(screen.isFinishing());
        assertNull(BaiduPay.getInstance().getPayBack());
    }
}
