package com.bridetra.platform.view.common;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkTestEnv;
import com.bridetra.platform.util.ResourceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DkHandlers;

@RunWith(RobolectricTestRunner.class)
public class SuspensionWindowTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DkTestEnv.initGame();
    }

    @After
    public void tearDown() {
        DkPlatform.resetLoginState();
    }

    /** Logs in; returns the floating window the login opened. */
    private ViewGroup loginAndGetWindow() throws Exception {
        DkTestEnv.login("42");
        ViewGroup[] windows = DkTestEnv.overlays();
        assertEquals(1, windows.length);
        return windows[0];
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void afterLoginTheWindowShowsDragsAndSnapsToTheNearerEdge() throws Exception {
        ViewGroup window = loginAndGetWindow();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        touch(window, MotionEvent.ACTION_DOWN, 10, 100);
        touch(window, MotionEvent.ACTION_MOVE, width - 20, 140);
        touch(window, MotionEvent.ACTION_UP, width - 20, 140);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(width, params.x);
        assertEquals(40, params.y);

        touch(window, MotionEvent.ACTION_DOWN, width - 20, 140);
        touch(window, MotionEvent.ACTION_MOVE, 40, 150);
        touch(window, MotionEvent.ACTION_UP, 40, 150);
        assertEquals(0, params.x);
    }

    @Test
    public void aTapOpensTheMenuAndItsItemOpensThePageAndCountsTheClick() throws Exception {
        ViewGroup window = loginAndGetWindow();
        DkHandlers.EVENTS.clear();
        View menu = DkTestEnv.openMenu(window);
        menu.findViewById(ResourceUtils.getViewId(app, "layout_suspension_customer")).performClick();

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("com.bridetra.platform.ui.DKContainerActivity", page.getComponent().getClassName());
        assertEquals(4001, page.getIntExtra("function_code", 0));
        waitFor(() -> DkHandlers.EVENTS.contains("cp_window_statistic:1")
                && DkHandlers.EVENTS.contains("cp_customer_statistic:6"));

        DkTestEnv.openMenu(window).findViewById(ResourceUtils.getViewId(app, "layout_suspension_prefecture")).performClick();
        page = shadowOf(app).getNextStartedActivity();
        assertEquals(3001, page.getIntExtra("function_code", 0));
        assertEquals(DkTestEnv.standInUrl() + "/dk/page/prefecture", page.getStringExtra("url"));
    }

    @Test
    public void theUnreadMessageCountShowsOnTheIconAndInTheMenu() throws Exception {
        ViewGroup window = loginAndGetWindow();
        ImageView icon = (ImageView) window.getChildAt(0);
        assertEquals(ResourceUtils.getDrawableId(app, "dk_suspension_window_normal_hint"),
                shadowOf(icon.getDrawable()).getCreatedFromResId());
        TextView hint = DkTestEnv.openMenu(window).findViewById(ResourceUtils.getViewId(app, "dk_hint_sus_message"));
        assertEquals("3", hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());

        SuspensionWindow.getInstance(app).setMessageCount(0);
        assertEquals(ResourceUtils.getDrawableId(app, "dk_suspension_window_normal"),
                shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rebuildingTheWindowAfterAGuestBindLeavesOneWindow() throws Exception {
        loginAndGetWindow();
        SuspensionWindow.getInstance(app).createFloatView();
        assertEquals(1, DkTestEnv.overlays().length);
    }
}
