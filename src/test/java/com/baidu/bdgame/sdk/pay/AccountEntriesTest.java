package com.baidu.bdgame.sdk.pay;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.platformsdk.AssistActivity;
import com.baidu.platformsdk.OrderStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.PlatformAccountHandlers;
import standin.PlatformSecurityHandlers;

/** The account entries the game calls on PlatformSdk2: each opens its screen through AssistActivity or answers. */
@RunWith(RobolectricTestRunner.class)
public class AccountEntriesTest {

    private final AccountScreens screens = new AccountScreens();
    private AssistActivity assist;
    private ShadowActivity.IntentForResult started;

    /** Follows the entry's start of AssistActivity to the screen it launches, as Android would. */
    private <T extends Activity> T screen(Class<T> type) {
        Intent toAssist = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AssistActivity.class.getName(), toAssist.getComponent().getClassName());
        assist = Robolectric.buildActivity(AssistActivity.class, toAssist).setup().get();
        started = shadowOf(assist).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    private View find(Activity activity, String id) {
        return activity.findViewById(ResourceUtil.getId(screens.context, id));
    }

    @Test
    public void aGuestLeavingTheBindScreenTellsTheGameItWasCancelled() throws Exception {
        screens.signIn("token-entry-guest", null, null, null, false, false);
        AccountManager.getInstance().getSession().setGuest(true);
        final Object[] got = new Object[1];
        assertTrue(PlatformSdk2.getInstance().bindGuestAccount(screens.context, (code, desc, data) -> got[0] = code));

        Activity bind = screen(com.baidu.platformsdk.VisitorBindActivity.class);
        assertNotNull(find(bind, "btn_complete"));
        bind.onBackPressed();
        shadowOf(assist).receiveResult(started.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals(-2001, got[0]);
        assertFalse(PlatformSdk2.getInstance().bindBaiduAccount(screens.context, null));
    }

    /** The bound phone's or mail's check screen, whose "get code" sends the code there. */
    private void sendsTheCodeTo(String target) throws Exception {
        Activity check = screen(com.baidu.platformsdk.BindPhoneActivity.class);
        find(check, "btn_get_verifycode").performClick();
        waitFor(() -> PlatformSecurityHandlers.codeSentTo(target) != null);
    }

    @Test
    public void phoneAndPasswordEntriesOpenTheirScreens() throws Exception {
        // The login tells the SDK which of the account's phone and mail are bound.
        PlatformAccountHandlers.register(PlatformAccountHandlers.NINETY_ONE, "withphone", "secret")
                .bind("13800006666", "p@example.com");
        PlatformAccountHandlers.register(PlatformAccountHandlers.NINETY_ONE, "withmail", "secret")
                .bind(null, "mail.only@example.com");
        screens.logIn("withphone", "secret");
        assertTrue(PlatformSdk2.getInstance().bindPhone(screens.context));
        sendsTheCodeTo("13800006666");
        assertFalse(PlatformSdk2.getInstance().changePhone(screens.context));

        screens.logIn("withmail", "secret");
        assertTrue(PlatformSdk2.getInstance().changePhone(screens.context));
        sendsTheCodeTo("mail.only@example.com");

        assertTrue(PlatformSdk2.getInstance().modifyPassword(screens.context));
        assertNotNull(find(screen(com.baidu.platformsdk.ModifyPasswordActivity.class), "edt_old_password"));
    }

    @Test
    public void listEntriesOpenTheStatementsAndQueriesAnswerTheGame() throws Exception {
        screens.signIn("token-entry-lists", "secret", null, null, false, false);
        PlatformSecurityHandlers.addBeanOrder("token-entry-lists", 1, "bean-1", "100", "AliPay", "10", "gems");
        PlatformSecurityHandlers.addOrder("token-entry-lists", "cp-7", "cash-7", "6.00", 0, "submitted");
        PlatformSecurityHandlers.setBalance("token-entry-lists", "3");

        assertTrue(PlatformSdk2.getInstance().openBeanDetail(screens.context));
        final ListView beans = (ListView) find(screen(com.baidu.platformsdk.BaiduBeanDetailActivity.class),
                "alsv_baidu_bean");
        waitFor(() -> beans.getAdapter().getCount() == 1);
        assertTrue(PlatformSdk2.getInstance().openOrderDetail(screens.context));
        assertNotNull(find(screen(com.baidu.platformsdk.OrderDetailActivity.class), "alsv_order"));

        final Object[] got = new Object[2];
        assertTrue(PlatformSdk2.getInstance().queryOrderStatus(screens.context, "cp-7", (code, desc, s) -> got[0] = s));
        assertTrue(PlatformSdk2.getInstance().queryBeanBalance(screens.context, (code, desc, b) -> got[1] = b));
        waitFor(() -> got[0] != null && got[1] != null);
        assertEquals(OrderStatus.Status.Submit, ((OrderStatus) got[0]).getOrderStatus());
        assertEquals(3.0, (Double) got[1], 0.001);
    }
}
