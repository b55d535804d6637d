package com.bridetra.platform.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bdgame.sdk.pay.PlatformSdk2;
import com.baidu.platformsdk.BDPlatformUser;
import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.util.ResourceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;

import standin.DkHandlers;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SuspensionWindowTest {

    private Application app;
    private final String[] answer = new String[1];

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File config = new File(Environment.getExternalStorageDirectory(), "config_baidu.json");
        config.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(config)) {
            out.write(new JSONObject().put("dk_server", StandInServer.start().url()).toString());
        }
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DkPlatform.init(game, new DkPlatformSettings(DkPlatformSettings.GameCategory.ONLINE_Game, "1001", "key"), callback());
        BDPlatformUser user = new BDPlatformUser();
        user.setUid("42");
        user.setDisplayName("swordsman");
        user.setUserType(BDPlatformUser.UserType.Baidu);
        user.setBaiduBDUSS("bduss");
        PlatformSdk2.user = user;
    }

    @After
    public void tearDown() {
        DkPlatform.resetLoginState();
    }

    private IDKSDKCallBack callback() {
        return new IDKSDKCallBack() {
            @Override
            public void onResponse(String response) {
                answer[0] = response;
            }
        };
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private ViewGroup loginAndGetWindow() throws Exception {
        answer[0] = null;
        DkPlatform.showSuspendWindow(callback());
        waitFor(() -> answer[0] != null);
        assertEquals(1021, new JSONObject(answer[0]).getInt("state_code"));
        ViewGroup window = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                assertEquals(null, window);
                window = (ViewGroup) view;
            }
        }
        assertNotNull(window);
        return window;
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
        touch(window, MotionEvent.ACTION_DOWN, 10, 100);
        touch(window, MotionEvent.ACTION_UP, 10, 100);
        View panel = shadowOf(app).getLatestPopupWindow().getContentView();
        panel.findViewById(ResourceUtils.getViewId(app, "layout_suspension_customer")).performClick();

        Intent page = shadowOf(app).getNextStartedActivity();
        assertNotNull(page);
        assertEquals("com.bridetra.platform.ui.DKContainerActivity", page.getComponent().getClassName());
        assertEquals(4001, page.getIntExtra("function_code", 0));
        waitFor(() -> DkHandlers.EVENTS.contains("cp_window_statistic:1") && DkHandlers.EVENTS.contains("cp_customer_statistic:6"));
    }

    @Test
    public void theUnreadMessageCountShowsOnTheIconAndInTheMenu() throws Exception {
        ViewGroup window = loginAndGetWindow();
        ImageView icon = (ImageView) window.getChildAt(0);
        assertEquals(ResourceUtils.getDrawableId(app, "dk_suspension_window_normal_hint"),
                shadowOf(icon.getDrawable()).getCreatedFromResId());
        touch(window, MotionEvent.ACTION_DOWN, 10, 100);
        touch(window, MotionEvent.ACTION_UP, 10, 100);
        TextView hint = shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(ResourceUtils.getViewId(app, "dk_hint_sus_message"));
        assertEquals("3", hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());

        SuspensionWindow.getInstance(app).setMessageCount(0);
        assertEquals(ResourceUtils.getDrawableId(app, "dk_suspension_window_normal"),
                shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
