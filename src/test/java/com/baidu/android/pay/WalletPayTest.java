package com.baidu.android.pay;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pay.config.HostConfig;
import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.ui.BindFirstActivity;
import com.baidu.android.pay.ui.PayResultActivity;
import com.baidu.android.pay.ui.SelectBindCardActivity;
import com.baidu.android.pay.ui.PwdCheckActivity;
import com.baidu.android.pay.ui.PwdConfirmActivity;
import com.baidu.android.pay.ui.PwdPayActivity;
import com.baidu.android.pay.ui.PwdPaySmsActivity;
import com.baidu.android.pay.ui.PwdSetActivity;
import com.baidu.android.pay.ui.WelcomeActivity;
import com.baidu.android.pay.util.PasswordUtil;
import com.baidu.bdgame.sdk.pay.AccountManager;
import com.baidu.bdgame.sdk.pay.Token2;
import com.baidu.bdgame.sdk.pay.UserAccount;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.WalletHandlers;

/** The wallet's cashier as a user goes through it, against the stand-in wallet server. */
@RunWith(RobolectricTestRunner.class)
public class WalletPayTest {
    static final String TOKEN = "tk";
    private final Application app = RuntimeEnvironment.getApplication();
    int resultCode = -1;
    String resultText;
    String[] pwdResult;

    @Before
    public void setUp() {
        HostConfig.getInstance().setHost(StandInServer.start().url());
        WalletHandlers.reset();
        WalletHandlers.account(TOKEN).pwdMd5 = PasswordUtil.handlePwdSimple("135790");
    }

    public <T extends Activity> T next(Class<T> type) {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    public void type(Activity a, String field, String text) {
        ((EditText) a.findViewById(id(field))).setText(text);
    }

    String text(Activity a, String field) {
        return ((TextView) a.findViewById(id(field))).getText().toString();
    }

    /** The wallet ignores a second tap within 500 ms of the last one. */
    public static void pauseOverDoubleClick() {
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the wallet's last toast (its own layout, ebpay_toast). */
    static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    PwdPayActivity openCashier() {
        startPay(TOKEN);
        next(WelcomeActivity.class);
        PwdPayActivity pay = next(PwdPayActivity.class);
        pauseOverDoubleClick();
        return pay;
    }

    void startPay(String token) {
        startPay(token, "sp_no=900&order_no=A1&total_amount=1250&goods_name=Gems");
    }

    void startPay(String token, String order) {
        Map<String, String> params = new HashMap<>();
        params.put("userType", "1");
        params.put("tokenValue", token);
        BaiduPay.getInstance().doPay(app, order, new PayCallBack() {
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
    public void withoutASignedInUserThePaymentEndsWithState4() {
        startPay(null);
        WelcomeActivity welcome = next(WelcomeActivity.class);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals("com.baidu.android.pay.ui.LoginActivity", login.getComponent().getClassName());
        shadowOf(welcome).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals(4, resultCode);
        assertEquals("statecode={4};order_no=;notify=", resultText);
    }

    @Test
    public void anExpiredWalletSessionIsOpenedAgainForThePlatformSdksUser() {
        WalletHandlers.addCard(TOKEN, "6222020000001234", "ICBC", 2, "13800001111", false);
        UserAccount user = new UserAccount();
        user.setUid("u1");
        user.setBaiduOAuthAccessToken(TOKEN);
        Token2 login = new Token2();
        login.setUid("u1");
        user.setLoginInfo(login);
        AccountManager.getInstance().setSession(app, user);
        openCashier();
        WalletHandlers.expireSessions();
        int asked = WalletHandlers.hits("/wallet/pay/content");
        openCashier();
        assertEquals(asked + 2, WalletHandlers.hits("/wallet/pay/content"));
        AccountManager.getInstance().clearAll(app);
    }

    @Test
    public void anIncompleteCardIsChosenAfterThePasswordCheckAndCompleted() {
        WalletHandlers.addCard(TOKEN, "6222020000001234", "ICBC", 2, "13800001111", false);
        WalletHandlers.account(TOKEN).cards.get(0).put("need_cvv2", "1");
        startPay(TOKEN);
        next(WelcomeActivity.class);
        PwdCheckActivity check = next(PwdCheckActivity.class);
        type(check, "pwdInputBox", "135790");
        SelectBindCardActivity select = next(SelectBindCardActivity.class);
        ListView list = select.findViewById(id("bond_card_list"));
        shadowOf(list).populateItems();
        assertEquals("ICBC储蓄卡", ((TextView) list.getChildAt(0).findViewById(id("tv_bank_name"))).getText().toString());
        shadowOf(list).performItemClick(0);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent complete = shadowOf(app).getNextStartedActivity();
        assertEquals(BindFirstActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals(2, complete.getIntExtra("bind_base_from", -1));
        assertEquals("135790", complete.getStringExtra("bind_pwd"));
        assertEquals("6222020000001234", ((BondCard) complete.getSerializableExtra("has_binded_card")).account_no);
    }

    @Test
    public void aTransferListsItsDebitCardWhenTheServerDoesNotFilterCards() {
        WalletHandlers.addCard(TOKEN, "6222020000001234", "ICBC", 2, "13800001111", false);
        WalletHandlers.account(TOKEN).cards.get(0).put("need_cvv2", "1");
        startPay(TOKEN, "sp_no=900&order_no=A1&total_amount=1250&goods_name=Gems&pay_from=pay_from_zhuanzhang");
        next(WelcomeActivity.class);
        type(next(PwdCheckActivity.class), "pwdInputBox", "135790");
        ListView list = next(SelectBindCardActivity.class).findViewById(id("bond_card_list"));
        shadowOf(list).populateItems();
        assertEquals("ICBC储蓄卡", ((TextView) list.getChildAt(0).findViewById(id("tv_bank_name"))).getText().toString());
    }

    @Test
    public void aSmallBalancePaysPartAndTheCardTheRest() {
        WalletHandlers.account(TOKEN).balance = 500;
        WalletHandlers.addCard(TOKEN, "6222020000001234", "ICBC", 2, "13800001111", false);
        PwdPayActivity pay = openCashier();
        assertEquals(View.VISIBLE, pay.findViewById(id("pay_balance_amount_tip")).getVisibility());
        assertEquals("Gems 12.50元，余额5.00元，还需支付7.50元", text(pay, "pay_balance_amount_tip"));

        // The next order shows its own goods, not the first one's; paid, the balance pays its part.
        startPay(TOKEN, "sp_no=900&order_no=A2&total_amount=1250&goods_name=Coins");
        next(WelcomeActivity.class);
        PwdPayActivity next = next(PwdPayActivity.class);
        assertEquals("Coins 12.50元，余额5.00元，还需支付7.50元", text(next, "pay_balance_amount_tip"));
        WalletHandlers.setPaid(true);
        pauseOverDoubleClick();
        type(next, "pwdInputBox", "135790");
        next.findViewById(id("btn_pay")).performClick();
        next(PayResultActivity.class);
        assertEquals(0, WalletHandlers.account(TOKEN).balance);
    }

    @Test
    public void theBalancePaysWhenItCoversThePrice() {
        WalletHandlers.account(TOKEN).balance = 2000;
        WalletHandlers.setPaid(true);
        PwdPayActivity pay = openCashier();
        type(pay, "pwdInputBox", "135790");
        pay.findViewById(id("btn_pay")).performClick();
        next(PayResultActivity.class).findViewById(id("pay_success_bt")).performClick();
        assertEquals(0, resultCode);
        assertEquals(750, WalletHandlers.account(TOKEN).balance);
    }

    @Test
    public void paysByPasswordWithABoundCard() {
        WalletHandlers.addCard(TOKEN, "6222020000001234", "ICBC", 2, "13800001111", false);
        WalletHandlers.setPaid(true);
        PwdPayActivity pay = openCashier();
        type(pay, "pwdInputBox", "135790");
        pay.findViewById(id("btn_pay")).performClick();
        PayResultActivity result = next(PayResultActivity.class);
        assertEquals("成功支付12.50元", text(result, "ebpay_result_tip"));
        result.findViewById(id("pay_success_bt")).performClick();
        assertEquals(0, resultCode);
        assertEquals("statecode={0};order_no=A1;notify=paid", resultText);
        ShadowLooper.idleMainLooper();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void anUnpaidCardPaymentShowsTheFailureAndCancels() {
        WalletHandlers.addCard(TOKEN, "6222020000001234", "ICBC", 2, "13800001111", false);
        PwdPayActivity pay = openCashier();
        type(pay, "pwdInputBox", "135790");
        pay.findViewById(id("btn_pay")).performClick();
        PayResultActivity result = next(PayResultActivity.class);
        assertEquals("支付失败", text(result, "ebpay_result_tip"));
        assertEquals("Not paid", text(result, "ebpay_other_tip"));
        result.findViewById(id("pay_cancel")).performClick();
        assertEquals("statecode={2};order_no=A1;notify=", resultText);
    }

    @Test
    public void aWrongPasswordShowsTheServersTextAndTheTriesLeftUntilLocked() {
        WalletHandlers.addCard(TOKEN, "6222020000001234", "ICBC", 2, "13800001111", false);
        PwdPayActivity pay = openCashier();
        for (String expected : new String[] { "Wrong pay password, 2 tries left", "Wrong pay password, 1 tries left",
                "The pay password is locked" }) {
            type(pay, "pwdInputBox", "000000");
            pauseOverDoubleClick();
            pay.findViewById(id("btn_pay")).performClick();
            waitFor(() -> expected.equals(text(pay, "error_tip")));
            assertEquals(View.VISIBLE, pay.findViewById(id("error_area")).getVisibility());
        }
    }

    @Test
    public void choosingAnotherCardPaysWithIt() {
        WalletHandlers.addCard(TOKEN, "6222020000001234", "ICBC", 2, "13800001111", false);
        WalletHandlers.addCard(TOKEN, "6222020000005678", "CMB", 1, "13800001111", false);
        WalletHandlers.setPaid(true);
        PwdPayActivity pay = openCashier();
        ViewGroup list = pay.findViewById(id("tip_list_layout"));
        list.getChildAt(0).performClick();
        View other = list.findViewWithTag(1);
        other.performClick();
        assertEquals("****5678", text(pay, "tip_content"));
        type(pay, "pwdInputBox", "135790");
        pay.findViewById(id("btn_pay")).performClick();
        next(PayResultActivity.class);
        assertEquals("6222020000005678", WalletHandlers.lastPaidCard());
    }

    @Test
    public void smsPaySendsTheCodeAndPaysWithItAfterTheBalancesPart() {
        WalletHandlers.account(TOKEN).balance = 500;
        WalletHandlers.addCard(TOKEN, "6222020000001234", "ICBC", 2, "13800001111", true);
        WalletHandlers.setPaid(true);
        PwdPayActivity pay = openCashier();
        type(pay, "pwdInputBox", "135790");
        pay.findViewById(id("btn_pay")).performClick();
        PwdPaySmsActivity sms = next(PwdPaySmsActivity.class);
        sms.findViewById(id("next_btn")).performClick();
        assertEquals("请输入正确的短信验证码", toastText());
        sms.findViewById(id("ebpay_get_vcode_id")).performClick();
        waitFor(() -> WalletHandlers.lastSmsCode() != null && text(sms, "error_tip").startsWith("验证码已发送至138****1111"));
        type(sms, "ebpay_message_vcode_id", WalletHandlers.lastSmsCode());
        sms.findViewById(id("next_btn")).performClick();
        next(PayResultActivity.class).findViewById(id("pay_success_bt")).performClick();
        assertEquals(0, resultCode);
        assertEquals(0, WalletHandlers.account(TOKEN).balance);
    }

    @Test
    public void checksAndChangesThePassword() {
        PasswordUtil.PwdListener listener = new PasswordUtil.PwdListener() {
            @Override
            public void onSucceed(String pwd) {
                pwdResult = new String[] { "ok", pwd };
            }

            @Override
            public void onFail() {
                pwdResult = new String[] { "fail" };
            }
        };
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.baidu.android.pay.util.Account.getInstance(app).setToken(1, TOKEN);
        PasswordUtil.getPassWordInstance().checkPwd(host, listener);
        PwdCheckActivity check = next(PwdCheckActivity.class);
        type(check, "pwdInputBox", "135790");
        waitFor(() -> pwdResult != null);
        assertEquals("135790", pwdResult[1]);

        Intent change = new Intent(app, PwdCheckActivity.class).putExtra("pwd_from", 3);
        check = Robolectric.buildActivity(PwdCheckActivity.class, change).setup().get();
        type(check, "pwdInputBox", "135790");
        PwdSetActivity set = next(PwdSetActivity.class);
        type(set, "pwdInputBox", "246800");
        PwdConfirmActivity confirm = next(PwdConfirmActivity.class);
        type(confirm, "pwdInputBox", "246801");
        assertEquals("两次输入的密码不一致，请重新输入", text(confirm, "error_tip"));
        type(confirm, "pwdInputBox", "246800");
        pauseOverDoubleClick();
        confirm.findViewById(id("pwd_done")).performClick();
        waitFor(() -> PasswordUtil.handlePwdSimple("246800").equals(WalletHandlers.account(TOKEN).pwdMd5));
    }
}
