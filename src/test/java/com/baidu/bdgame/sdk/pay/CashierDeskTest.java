package com.baidu.bdgame.sdk.pay;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.platformsdk.AssistActivity;
import com.baidu.platformsdk.CashierDeskActivity;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.WebActivity;
import com.baidu.gamesdk.IResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.PlatformChannelHandlers;
import standin.PlatformPayHandlers;
import standin.PlatformSecurityHandlers;
import standin.StandInServer;

/** The game's pay (SdkFacade.pay, as the Baidu module calls it) opens the cashier desk; its result comes back to the game. */
@RunWith(RobolectricTestRunner.class)
public class CashierDeskTest {

    private AccountScreens screens;
    private AssistActivity assist;
    private ShadowActivity.IntentForResult deskStart;
    private CashierDeskActivity desk;
    private final Object[] result = new Object[3];

    private void openDesk(String token, String beans) throws Exception {
        screens = new AccountScreens().signIn(token, "pw", null, null, false, false);
        AccountManager.getInstance().getSession().setUserName("player1");
        PlatformSecurityHandlers.setBalance(token, beans);
        PlatformSecurityHandlers.setConfig("BaiduServicePhone", "4008001234");
        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial("cp-" + token);
        order.setProductName("Gold");
        order.setTotalPriceCent(600);
        order.setRatio(10);
        assertTrue(SdkFacade.pay(screens.context, order, "extra", new IResponse<PayOrderInfo>() {
            @Override
            public void onResponse(int code, String desc, PayOrderInfo data) {
                result[0] = code;
                result[1] = desc;
                result[2] = data;
            }
        }));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assist = Robolectric.buildActivity(AssistActivity.class, start).setup().get();
        deskStart = shadowOf(assist).getNextStartedActivityForResult();
        desk = Robolectric.buildActivity(CashierDeskActivity.class, deskStart.intent).setup().get();
        waitFor(() -> texts(desk.getWindow().getDecorView()).contains("支付宝"));
    }

    private void finishDesk() {
        shadowOf(assist).receiveResult(deskStart.intent, shadowOf(desk).getResultCode(),
                shadowOf(desk).getResultIntent());
    }

    private View find(String name) {
        return desk.findViewById(ResourceUtil.getId(desk, name));
    }

    private String text(String name) {
        return ((TextView) find(name)).getText().toString();
    }

    private static List<String> texts(View view) {
        List<String> all = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            all.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    @Test
    public void showsAccountProductPriceAndChannels() throws Exception {
        openDesk("token-desk", "25");

        assertEquals("当前账号：player1", text("bdp_paycenter_tv_current_account"));
        assertEquals("余额：25", text("bdp_paycenter_tv_kubi_balance"));
        assertEquals("购买商品：Gold", text("bdp_paycenter_tv_goods_namenumber"));
        assertEquals("支付金额：6元", text("bdp_paycenter_tv_pay_money"));
        List<String> shown = texts(desk.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("支付宝", "财付通", "百度钱包", "银行卡")));

        waitFor(() -> find("tv_customer_number").getVisibility() == View.VISIBLE);
        assertEquals("客服电话：4008001234", text("tv_customer_number"));
        find("tv_customer_number").performClick();
        Intent call = shadowOf(desk).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());
    }

    private View channel(View view, String name) {
        if (view instanceof com.baidu.platformsdk.pay.view.PayChannelItem && texts(view).contains(name)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = channel(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @After
    public void restore() throws Exception {
        PlatformPayHandlers.setActivities(new JSONArray());
        PayChannels.restoreChannels();
    }

    @Test
    public void thePayCentresActivitiesShowAndOpenTheirPage() throws Exception {
        String page = StandInServer.start().url() + "/oauth/callback";
        PlatformPayHandlers.setActivities(new JSONArray().put(new JSONObject().put("ActivityName", "Double beans")
                .put("ActivityUrl", page)));
        openDesk("token-activity", "0");

        waitFor(() -> find("bdp_paycenter_layout_content_activity_area").getVisibility() == View.VISIBLE);
        View marquee = ((ViewGroup) find("bdp_paycenter_layout_notice_content")).getChildAt(0);
        marquee.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent web = shadowOf(desk).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("URL"));
    }

    @Test
    public void choosingAChannelStartsItsFlowWithTheOrder() throws Exception {
        openDesk("token-channel", "0");

        channel(desk.getWindow().getDecorView(), "支付宝").performClick();
        waitFor(() -> PlatformPayHandlers.cashSerialOf("cp-token-channel") != null);
        assertEquals("AliPay", PayUtils.getLastConfigGroup(desk));
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void backAsksToGiveUpAndCancels() throws Exception {
        openDesk("token-back", "0");

        desk.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog giveUp = ShadowDialog.getLatestDialog();
        assertTrue(giveUp.isShowing());
        giveUp.findViewById(ResourceUtil.getId(desk, "bdp_paycenter_btn_dialog_ensure")).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(desk.isFinishing());
        finishDesk();
        assertEquals(-30, result[0]);
        assertEquals("支付已取消", result[1]);
    }

    /** A pay result: the order's status is polled with the code's backoff until it is paid or time is up. */
    private Dialog pollOrder(boolean paid) throws Exception {
        String cash = PlatformPayHandlers.addOrder("cp-" + (paid ? "token-paid" : "token-unpaid"), 600);
        PayOrder order = PayOrder.fromPayOrderInfo(
                (PayOrderInfo) desk.getIntent().getParcelableExtra(CashierDeskActivity.ORDER_KEY));
        new PayResultController(desk.getViewControllerManager(), PayStatus.submit, order, null, 30, null, cash)
                .startPolling();
        waitFor(() -> PlatformPayHandlers.queries(cash) >= 1);
        if (paid) {
            PlatformPayHandlers.setPaid(cash);
        }
        return resultDialog();
    }

    private Dialog resultDialog() throws Exception {
        for (int i = 0; i < 40 && !desk.isFinishing() && !resultShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        return ShadowDialog.getLatestDialog();
    }

    private boolean resultShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof PayResultDialog && dialog.isShowing();
    }

    @Test
    public void paidOrderEndsInSuccess() throws Exception {
        openDesk("token-paid", "0");
        Dialog dialog = pollOrder(true);

        assertTrue(dialog instanceof PayResultDialog);
        assertEquals("支付成功", ((TextView) dialog.findViewById(ResourceUtil.getId(desk, "txt_type"))).getText().toString());
        dialog.findViewById(ResourceUtil.getId(desk, "btn_back")).performClick();
        assertTrue(desk.isFinishing());
        finishDesk();
        assertEquals(0, result[0]);
        assertEquals("cp-token-paid", ((PayOrderInfo) result[2]).getCooperatorOrderSerial());
    }

    @Test
    public void unpaidOrderEndsSubmittedWhenPollingTimesOut() throws Exception {
        openDesk("token-unpaid", "0");
        Dialog dialog = pollOrder(false);

        assertTrue(dialog instanceof PayResultDialog);
        assertEquals("订单已提交", ((TextView) dialog.findViewById(ResourceUtil.getId(desk, "txt_type"))).getText().toString());
        assertTrue(PlatformPayHandlers.queries(PlatformPayHandlers.cashSerialOf("cp-token-unpaid")) >= 4);
        dialog.findViewById(ResourceUtil.getId(desk, "btn_back")).performClick();
        finishDesk();
        assertEquals(-32, result[0]);
    }

    @Test
    public void baiduBeansCoveringThePriceAskThePayPasswordThenPayTheOrder() throws Exception {
        PayChannels.addChannels(PayChannels.channel("BaiduBeanPay", "BaiduBean", new JSONObject()));
        PlatformChannelHandlers.setPayPassword("token-beans", "135790");
        openDesk("token-beans", "100");
        CheckBox beans = (CheckBox) ((ViewGroup) ((ViewGroup) find("bdp_paycenter_layout_balance_pay")).getChildAt(0)).getChildAt(0);
        assertEquals("百度豆", beans.getText().toString());

        beans.performClick();
        BalancePayTest.password("111111");
        AccountScreens.waitForToast(screens.string("bdp_paycenter_tips_pwd_error"));
        assertFalse(beans.isChecked());
        assertEquals(null, PlatformPayHandlers.cashSerialOf("cp-token-beans"));

        beans.performClick();
        BalancePayTest.password("135790");
        waitFor(() -> PlatformPayHandlers.cashSerialOf("cp-token-beans") != null);
        assertTrue(beans.isChecked());
        assertEquals(View.GONE, find("bdp_paycenter_layout_channel_pay").getVisibility());
        PlatformPayHandlers.setPaid(PlatformPayHandlers.cashSerialOf("cp-token-beans"));
        Dialog dialog = resultDialog();
        assertEquals("支付成功", ((TextView) dialog.findViewById(ResourceUtil.getId(desk, "txt_type"))).getText().toString());
        dialog.findViewById(ResourceUtil.getId(desk, "btn_back")).performClick();
        finishDesk();
        assertEquals(0, result[0]);
    }
}
