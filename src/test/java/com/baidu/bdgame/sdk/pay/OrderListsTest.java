package com.baidu.bdgame.sdk.pay;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformSecurityHandlers;

/** The order history and bean statement screens: pages of 20 as the list scrolls, a tapped row opens. */
@RunWith(RobolectricTestRunner.class)
public class OrderListsTest {

    private final AccountScreens screens = new AccountScreens();

    /** Shows the row as the list does when it scrolls to it. */
    private static View show(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    private static String text(View row, AccountScreens screens, String id) {
        return ((TextView) row.findViewById(ResourceUtil.getId(screens.context, id))).getText().toString();
    }

    @Test
    public void orderHistoryPagesAndExpandsARow() throws Exception {
        screens.signIn("token-orders", "secret", null, null, false, false);
        for (int i = 1; i <= 25; i++) {
            PlatformSecurityHandlers.addConsumeOrder("token-orders", "Sword", "gems x" + i, i + ".00", "1",
                    "AliPay", "cash-" + i);
        }
        screens.host().showNext(new OrderDetailController(screens.manager), new Bundle());
        final ListView list = (ListView) screens.find("alsv_order");

        waitFor(() -> list.getAdapter().getCount() == 20);
        show(list, 19);
        waitFor(() -> list.getAdapter().getCount() == 25);

        View row = show(list, 2);
        assertEquals("Sword", text(row, screens, "txt_name"));
        assertEquals(View.GONE, row.findViewById(ResourceUtil.getId(screens.context, "lin_detail")).getVisibility());
        row.performClick();
        row = show(list, 2);
        assertEquals(View.VISIBLE, row.findViewById(ResourceUtil.getId(screens.context, "lin_detail")).getVisibility());
        assertEquals("cash-3", text(row, screens, "txt_order_no"));
    }

    @Test
    public void beanStatementShowsIncomeAndSpendingAndEndsWithItsLastPage() throws Exception {
        screens.signIn("token-beans", "secret", null, null, false, false);
        for (int i = 1; i <= 21; i++) {
            PlatformSecurityHandlers.addBeanOrder("token-beans", i % 2 == 1 ? 1 : 2, "bean-" + i, "" + (10 * i),
                    "AliPay", "" + i, "gems");
        }
        screens.host().showNext(new BeanDetailController(screens.manager), new Bundle());
        final ListView list = (ListView) screens.find("alsv_baidu_bean");

        waitFor(() -> list.getAdapter().getCount() == 20);
        assertEquals("+10", text(show(list, 0), screens, "txt_bean"));
        assertEquals("-20", text(show(list, 1), screens, "txt_bean"));
        show(list, 19);
        waitFor(() -> list.getAdapter().getCount() == 21);
        show(list, 20);
        AccountScreens.waitForToast(screens.string("bdp_amazing_loading_no_more_page"));
        ShadowToast.reset();
        show(list, 20);
        Thread.sleep(200);
        waitFor(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyMonthShowsTheEmptyText() throws Exception {
        screens.signIn("token-none", "secret", null, null, false, false);
        screens.host().showNext(new OrderDetailController(screens.manager), new Bundle());

        waitFor(() -> screens.find("txt_empty").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screens.find("alsv_order").getVisibility());
    }
}
