/*
 * Calls PlatformSdk2.pay directly with orders that each break one rule. For each it checks that
 * pay returns false and that the callback received -3002 with that rule's text. At the end it
 * checks that no activity was started.
 */
package com.baidu.bdgame.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.baidu.platformsdk.PayOrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game's order is checked before any screen: each bad field returns its error text with -3002. */
@RunWith(RobolectricTestRunner.class)
public class OrderValidationTest {

    /**
     * Holds the code and description from the latest callback.
     */
    private final Object[] result = new Object[2];

    private boolean pay(String serial, String name, long cents, int ratio) {
        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial(serial);
        order.setProductName(name);
        order.setTotalPriceCent(cents);
        order.setRatio(ratio);
        // Only the code is cleared before each call; the description is overwritten when the
        // callback runs.
        result[0] = null;
        return PlatformSdk2.getInstance().pay(RuntimeEnvironment.getApplication(), order, "extra",
                new Callback<PayOrderInfo>() {
                    @Override
                    public void onResult(int code, String desc, PayOrderInfo data) {
                        result[0] = code;
                        result[1] = desc;
                    }
                });
    }

    private void assertRejected(String text) {
        assertEquals(-3002, result[0]);
        assertEquals(text, result[1]);
    }

    @Test
    public void invalidOrdersReturnTheCodesErrorWithoutAScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The two serial cases fail while logged out, and a valid serial then fails on the login
        // check. The serial is therefore checked before login.
        AccountManager.getInstance().logout(app);
        assertFalse(pay("bad serial", "Gold", 600, 10));
        assertRejected("订单号无效：最长128位，只能含字母、数字、-和_");
        // new char[129] holds 129 '\0' characters, and replace turns them into 129 'a's, one over
        // the 128 limit.
        assertFalse(pay(new String(new char[129]).replace('\0', 'a'), "Gold", 600, 10));
        assertRejected("订单号无效：最长128位，只能含字母、数字、-和_");
        assertFalse(pay("cp-1", "Gold", 600, 10));
        assertRejected("用户未登录或为游客账号");

        new AccountScreens().signIn("token-valid", "pw", null, null, false, false);
        assertFalse(pay("cp-1", "", 600, 10));
        assertRejected("商品名称不能为空");
        // After signing in, these three orders pass the serial, login and name checks except where
        // each one breaks a single rule: an empty name, 10000001 cents, then a price and ratio of
        // 0.
        assertFalse(pay("cp-1", "Gold", 10000001, 10));
        assertRejected("订单金额超过上限");
        assertFalse(pay("cp-1", "Gold", 0, 0));
        assertRejected("订单金额和兑换比例无效");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
