package com.bridetra.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.util.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DKContainerActivityTest {

    @Before
    public void setUp() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DkPlatform.init(game, new DkPlatformSettings(DkPlatformSettings.GameCategory.ONLINE_Game, "1001", "key"),
                new IDKSDKCallBack() {
                    @Override
                    public void onResponse(String response) {
                    }
                });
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
}
