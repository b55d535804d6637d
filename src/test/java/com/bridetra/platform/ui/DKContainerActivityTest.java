package com.bridetra.platform.ui;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkTestEnv;
import com.bridetra.platform.util.ResourceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DKContainerActivityTest {

    @Before
    public void setUp() throws Exception {
        DkTestEnv.initGame();
    }

    @After
    public void tearDown() {
        DkPlatform.resetLoginState();
    }

    private DKContainerActivity open(int functionCode, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DKContainerActivity.class)
                .putExtra("function_code", functionCode).putExtra("url", url);
        return Robolectric.buildActivity(DKContainerActivity.class, intent).setup().get();
    }

    private static void pressBack(Activity page) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aWebPageOpensAtItsUrlAndBackGoesThroughItsHistoryThenClosesThePage() {
        DKContainerActivity page = open(3001, "http://127.0.0.1/dk/page/prefecture");
        ViewGroup container = page.findViewById(ResourceUtils.getViewId(page, "dk_viewcontainer"));
        WebView web = (WebView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertEquals("http://127.0.0.1/dk/page/prefecture", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).pushEntryToHistory("http://127.0.0.1/dk/page/prefecture");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/dk/page/prefecture/news");
        pressBack(page);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        pressBack(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void backFromGiftsOverTheWebPageThenGoesThroughThePagesHistory() {
        DKContainerActivity page = open(3001, "http://127.0.0.1/dk/page/prefecture");
        ViewGroup container = page.findViewById(ResourceUtils.getViewId(page, "dk_viewcontainer"));
        View prefecture = container.getChildAt(0);
        WebView web = (WebView) ((ViewGroup) prefecture).getChildAt(0);
        page.showView(com.bridetra.platform.constant.ViewType.VT_DeskToolsGiftsView, null);
        pressBack(page);
        assertEquals(prefecture, container.getChildAt(0));

        shadowOf(web).pushEntryToHistory("http://127.0.0.1/dk/page/prefecture");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/dk/page/prefecture/news");
        pressBack(page);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
    }

    @Test
    public void backClosesTheAccountCentresPagesInOrderAndThenThePage() throws Exception {
        DkTestEnv.login("56");
        DKContainerActivity page = open(5001, null);
        View head = page.findViewById(ResourceUtils.getViewId(page, "dk_head"));
        TextView title = head.findViewById(ResourceUtils.getViewId(page, "dk_tv_title"));
        View home = page.findViewById(ResourceUtils.getViewId(page, "rl_userinfo_land"));
        View tools = page.findViewById(ResourceUtils.getViewId(page, "dk_layout_recharge_history_all"));
        View cards = page.findViewById(ResourceUtils.getViewId(page, "dk_ll_toolsdetail"));
        page.findViewById(ResourceUtils.getViewId(page, "dk_tr_mytools")).performClick();
        TextView chargeCards = page.findViewById(ResourceUtils.getViewId(page, "tv_chargecardnum"));
        waitFor(() -> chargeCards.getText().toString().contains("3"));
        page.findViewById(ResourceUtils.getViewId(page, "bd_rl_chargecard")).performClick();
        assertEquals(page.getString(ResourceUtils.getStringId(page, "dk_tv_string_tools_charge")), title.getText().toString());
        assertEquals(View.VISIBLE, cards.getVisibility());

        pressBack(page);
        assertEquals(page.getString(ResourceUtils.getStringId(page, "dk_tv_string_tools")), title.getText().toString());
        assertEquals(View.GONE, cards.getVisibility());
        assertEquals(View.VISIBLE, tools.getVisibility());
        pressBack(page);
        assertEquals("个人中心", title.getText().toString());
        assertEquals(View.GONE, tools.getVisibility());
        assertEquals(View.VISIBLE, home.getVisibility());
        assertFalse(page.isFinishing());
        pressBack(page);
        assertTrue(page.isFinishing());
    }
}
