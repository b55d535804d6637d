package com.bridetra.platform.view.menu;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkTestEnv;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.util.ResourceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import standin.DkHandlers;
import standin.DkHelperService;

@RunWith(RobolectricTestRunner.class)
public class MessageViewTest {

    @After
    public void tearDown() {
        DkPlatform.resetLoginState();
    }

    @Test
    public void messagesListOpenMarkedReadARewardIsClaimedAndTheUnreadCountDrops() throws Exception {
        DkTestEnv.initGame();
        DkTestEnv.login("70");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DKContainerActivity.class).putExtra("function_code", 7001);
        ActivityController<DKContainerActivity> controller = Robolectric.buildActivity(DKContainerActivity.class, intent).setup();
        DKContainerActivity page = controller.get();
        ListView list = page.findViewById(ResourceUtils.getViewId(page, "dk_message_list"));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 20);
        shadowOf(list).populateItems();

        View first = list.getChildAt(0);
        assertEquals("消息 1", ((TextView) first.findViewById(ResourceUtils.getViewId(page, "dk_message_item_title"))).getText().toString());
        list.performItemClick(first, 0, 0);
        assertEquals("消息 1", ((TextView) page.findViewById(ResourceUtils.getViewId(page, "dk_message_content_title"))).getText().toString());
        waitFor(() -> "2".equals(DkHandlers.message("dk70", "1").optString("readState")));

        Button claim = page.findViewById(ResourceUtils.getViewId(page, "dk_message_content_bt_canclick"));
        assertEquals(page.getString(ResourceUtils.getStringId(page, "dk_message_bt_get")), claim.getText().toString());
        claim.performClick();
        String success = page.getString(ResourceUtils.getStringId(page, "dk_message_get_success"));
        waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(130, DkHandlers.points("dk70"));
        assertEquals(View.GONE, claim.getVisibility());

        controller.pause().stop().destroy();
        TextView count = countOnTheMenu();
        assertEquals("2", count.getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAfterTheLastId() throws Exception {
        DkTestEnv.initGame();
        DkTestEnv.login("71");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DKContainerActivity.class).putExtra("function_code", 7001);
        DKContainerActivity page = Robolectric.buildActivity(DKContainerActivity.class, intent).setup().get();
        ListView list = page.findViewById(ResourceUtils.getViewId(page, "dk_message_list"));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 20);
        ShadowLooper.idleMainLooper();

        // The user drags the list up past its end and lets go slowly (no fling): the list is idle at its footer.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 400, 0));
        for (int i = 1; i <= 40; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 1000, MotionEvent.ACTION_MOVE, 50, 400 - i * 100, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 42000, MotionEvent.ACTION_UP, 50, 400 - 40 * 100, 0));
        waitFor(() -> list.getAdapter().getCount() > 21);

        Set<String> titles = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            View item = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) item.findViewById(ResourceUtils.getViewId(page, "dk_message_item_title"))).getText().toString());
        }
        assertEquals(25, titles.size());
        assertEquals(26, list.getAdapter().getCount());
    }

    @Test
    public void aGiftMessageGoesToTheHelperAndAWebPageMessageOpensItsPageOnTheStandIn() throws Exception {
        DkTestEnv.initGame();
        DkTestEnv.login("72");
        DkTestEnv.installHelper();
        DkHandlers.addMessage("dk72", 5);
        String gift = DkHandlers.addMessage("dk72", 2).getString("linkUrl");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DKContainerActivity.class).putExtra("function_code", 7001);
        DKContainerActivity page = Robolectric.buildActivity(DKContainerActivity.class, intent).setup().get();
        ListView list = page.findViewById(ResourceUtils.getViewId(page, "dk_message_list"));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 20);
        shadowOf(list).populateItems();
        Button action = page.findViewById(ResourceUtils.getViewId(page, "dk_message_content_bt_canclick"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(page.getString(ResourceUtils.getStringId(page, "dk_message_bt_gift")), action.getText().toString());
        action.performClick();
        assertEquals(1, DkHelperService.CALLS.size());
        assertEquals(gift, new JSONObject(DkHelperService.CALLS.get(0).substring(2)).getString("link"));

        page.findViewById(ResourceUtils.getViewId(page, "dk_iv_payment_back")).performClick();
        list.performItemClick(list.getChildAt(1), 1, 1);
        action.performClick();
        ViewGroup content = page.findViewById(ResourceUtils.getViewId(page, "dk_message_layout"));
        WebView web = (WebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(DkTestEnv.standInUrl() + "/dk/page/message/26", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void tappingTheRefreshFooterRowKeepsTheList() throws Exception {
        DkTestEnv.initGame();
        DkTestEnv.login("73");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DKContainerActivity.class).putExtra("function_code", 7001);
        DKContainerActivity page = Robolectric.buildActivity(DKContainerActivity.class, intent).setup().get();
        ListView list = page.findViewById(ResourceUtils.getViewId(page, "dk_message_list"));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 20);
        int footer = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getAdapter().getView(footer, null, list), footer, footer);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /** Opens the floating window's menu and returns its message count. */
    private static TextView countOnTheMenu() {
        return DkTestEnv.openMenu(DkTestEnv.overlays()[0])
                .findViewById(ResourceUtils.getViewId(RuntimeEnvironment.getApplication(), "dk_hint_sus_message"));
    }
}
