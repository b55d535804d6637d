package com.baidu.android.pay;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.android.pay.config.HostConfig;
import com.baidu.android.pay.ui.BindFirstActivity;
import com.baidu.android.pay.ui.BindSecondActivity;
import com.baidu.android.pay.ui.BindSecondCredit2Activity;
import com.baidu.android.pay.ui.BindSecondCreditAcitvity;
import com.baidu.android.pay.ui.BindThirdActivity;
import com.baidu.android.pay.ui.PayResultActivity;
import com.baidu.android.pay.ui.PwdConfirmActivity;
import com.baidu.android.pay.ui.PwdPayActivity;
import com.baidu.android.pay.ui.PwdSetActivity;
import com.baidu.android.pay.ui.WebViewActivity;
import com.baidu.android.pay.ui.WelcomeActivity;
import com.baidu.android.pay.util.PasswordUtil;
import com.baidu.android.pay.view.MessageDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import standin.WalletHandlers;

/** Binding a card in the wallet's cashier, as a new user does it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WalletBindTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WalletPayTest ui = new WalletPayTest();

    @Before
    public void setUp() {
        HostConfig.getInstance().setHost(StandInServer.start().url());
        WalletHandlers.reset();
    }

    private BindFirstActivity openCashier() {
        ui.startPay("new", "sp_no=900&order_no=C3&total_amount=600&goods_name=Gems");
        ui.next(WelcomeActivity.class);
        return ui.next(BindFirstActivity.class);
    }

    private <T extends Activity> T enterCard(String cardNo, Class<T> next) {
        BindFirstActivity first = openCashier();
        ui.type(first, "ebpay_card_no_id", cardNo);
        first.findViewById(ui.id("next_btn")).performClick();
        return ui.next(next);
    }

    private BindThirdActivity enterOwner(Activity second) {
        ui.type(second, "ebpay_true_name_id", "Li Si");
        ui.type(second, "id_card", "11010119900101123X");
        ui.type(second, "ebpay_mobile_phone_id", "13900002222");
        second.findViewById(ui.id("next_btn")).performClick();
        return ui.next(BindThirdActivity.class);
    }

    private void enterSmsCode(BindThirdActivity third, String code) {
        ui.type(third, "ebpay_message_vcode_id", code == null ? WalletHandlers.lastSmsCode() : code);
        WalletPayTest.pauseOverDoubleClick();
        third.findViewById(ui.id("next_btn")).performClick();
    }

    private void setPasswordAndPay() {
        PwdSetActivity set = ui.next(PwdSetActivity.class);
        ui.type(set, "pwdInputBox", "112233");
        PwdConfirmActivity confirm = ui.next(PwdConfirmActivity.class);
        ui.type(confirm, "pwdInputBox", "112233");
        WalletPayTest.pauseOverDoubleClick();
        confirm.findViewById(ui.id("pwd_done")).performClick();
        ui.next(PayResultActivity.class).findViewById(ui.id("pay_success_bt")).performClick();
        assertEquals(0, ui.resultCode);
    }

    @Test
    public void bindsADebitCardInThreeStepsSetsThePasswordAndPays() {
        WalletHandlers.setPaid(true);
        BindThirdActivity third = enterOwner(enterCard("6222 0212 3456 7890", BindSecondActivity.class));
        enterSmsCode(third, null);
        setPasswordAndPay();
        WalletHandlers.Account account = WalletHandlers.account("new");
        assertEquals(PasswordUtil.handlePwdSimple("112233"), account.pwdMd5);
        assertEquals("6222021234567890", account.cards.get(0).get("account_no"));
        assertEquals("Li Si", account.cards.get(0).get("true_name"));
    }

    @Test
    public void bindsACreditCardWithItsExpiryAndCvv2() {
        WalletHandlers.setPaid(true);
        BindSecondCreditAcitvity credit = enterCard("4392 2500 1234 5678", BindSecondCreditAcitvity.class);
        ui.type(credit, "valid_data", "1228");
        ui.type(credit, "ebpay_cvv2_id", "123");
        WalletPayTest.pauseOverDoubleClick();
        credit.findViewById(ui.id("next_btn")).performClick();
        enterSmsCode(enterOwner(ui.next(BindSecondCredit2Activity.class)), null);
        setPasswordAndPay();
        assertEquals(1, WalletHandlers.account("new").cards.get(0).get("card_type"));
    }

    @Test
    public void aWrongCardNumberAMissingNameAndAWrongSmsCodeAreShown() {
        BindFirstActivity first = openCashier();
        ui.type(first, "ebpay_card_no_id", "6222 0212 3456");
        first.findViewById(ui.id("next_btn")).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog
                && ShadowDialog.getLatestDialog().isShowing() && "Card number must have 16 to 19 digits"
                        .equals(((MessageDialog) ShadowDialog.getLatestDialog()).getMessage()));

        BindSecondActivity second = enterCard("6222 0212 3456 7890", BindSecondActivity.class);
        ui.type(second, "ebpay_true_name_id", "L");
        ui.type(second, "id_card", "11010119900101123X");
        ui.type(second, "ebpay_mobile_phone_id", "13900002222");
        second.findViewById(ui.id("next_btn")).performClick();
        assertEquals("请输入正确的姓名", WalletPayTest.toastText());

        BindThirdActivity third = enterOwner(second);
        enterSmsCode(third, "000000".equals(WalletHandlers.lastSmsCode()) ? "111111" : "000000");
        waitFor(() -> "Wrong SMS code".equals(ui.text(third, "error_tip")));
    }

    @Test
    public void aForgottenPasswordIsSetAgainByBindingTheCardAndTheBindStepsClose() {
        WalletHandlers.account(WalletPayTest.TOKEN).pwdMd5 = PasswordUtil.handlePwdSimple("135790");
        WalletHandlers.addCard(WalletPayTest.TOKEN, "6222020000001234", "ICBC", 2, "13800001111", false);
        PwdPayActivity pay = ui.openCashier();
        pay.findViewById(ui.id("forget_pwd")).performClick();
        BindFirstActivity first = ui.next(BindFirstActivity.class);
        ui.type(first, "ebpay_card_no_id", "6222 0200 0000 1234");
        first.findViewById(ui.id("next_btn")).performClick();
        BindSecondActivity second = ui.next(BindSecondActivity.class);
        BindThirdActivity third = enterOwner(second);
        enterSmsCode(third, null);
        ui.type(ui.next(PwdSetActivity.class), "pwdInputBox", "224466");
        PwdConfirmActivity confirm = ui.next(PwdConfirmActivity.class);
        ui.type(confirm, "pwdInputBox", "224466");
        WalletPayTest.pauseOverDoubleClick();
        confirm.findViewById(ui.id("pwd_done")).performClick();
        waitFor(() -> third.isFinishing());
        assertEquals(PasswordUtil.handlePwdSimple("224466"), WalletHandlers.account(WalletPayTest.TOKEN).pwdMd5);
        assertEquals(View.GONE, pay.findViewById(ui.id("forget_pwd")).getVisibility());
        assertEquals("支付密码设置成功", WalletPayTest.toastText());

        // Step 3's result 20 closes step 2, whose result closes step 1.
        Activity done = third;
        for (Activity step : new Activity[] { second, first }) {
            shadowOf(step).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), null);
            assertTrue(step.isFinishing());
            done = step;
        }
    }

    @Test
    public void theProtocolLinkOpensItsPage() {
        BindSecondActivity second = enterCard("6222 0212 3456 7890", BindSecondActivity.class);
        Spanned text = (Spanned) ((TextView) second.findViewById(ui.id("ebpay_protocol_text"))).getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(null);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("jump_url").endsWith("/content/mywallet/h5/protocol.html"));
    }

    @Test
    public void theSupportedBanksLinkOpensTheBankListOnTheWalletServer() {
        TextView link = openCashier().findViewById(ui.id("tip_center_left"));
        assertEquals("支持的银行卡", link.getText().toString());
        link.performClick();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("支持的银行卡", page.getTitle().toString());
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(StandInServer.start().url() + "/content/mywallet/h5/bank_list.html", shadowOf(web).getLastLoadedUrl());
    }
}
