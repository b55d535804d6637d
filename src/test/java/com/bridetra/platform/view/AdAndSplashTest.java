package com.bridetra.platform.view;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.DkPageCallbackListener;
import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkTestEnv;
import com.bridetra.platform.util.ResourceUtils;
import com.bridetra.platform.util.SdkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import standin.DkHandlers;

@RunWith(RobolectricTestRunner.class)
public class AdAndSplashTest {

    /** The cache DK init fills: the ad and logo answers and their pictures. */
    private static void waitForPrefetch() throws Exception {
        waitFor(() -> new File(SdkUtils.cacheDir, "ad.png").exists() && new File(SdkUtils.cacheDir, "logo.png").exists()
                && new File(SdkUtils.cacheDir, SdkUtils.adInfoFileName).exists() && new File(SdkUtils.cacheDir, SdkUtils.logoInfoFileName).exists());
    }

    private static void clearCache() {
        File[] cached = new File(SdkUtils.cacheDir).listFiles();
        for (int i = 0; cached != null && i < cached.length; i++) {
            cached[i].delete();
        }
    }

    @Test
    public void theAdShowsAfterPrefetchAndItsTapOpensTheLinkInTheBrowser() throws Exception {
        clearCache();
        Activity game = DkTestEnv.initGame();
        waitForPrefetch();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "com.android.browser.BrowserActivity";
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        browser.activityInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.sdk-vendor.example")), browser);

        boolean[] closed = new boolean[1];
        DkPlatform.pause(new DkPageCallbackListener.AdPageListener(game) {
            @Override
            public void onComplete() {
                closed[0] = true;
            }
        });
        ShadowLooper.idleMainLooper();
        waitFor(() -> {
            TextView text = ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getViewId(game, "tv_des"));
            return "新服开启".equals(text.getText().toString());
        });
        ImageView ad = ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getViewId(game, "iv_ad"));
        assertTrue(ad.getDrawable() instanceof BitmapDrawable);

        ad.performClick();
        Intent open = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(DkTestEnv.standInUrl() + "/dk/page/ad", open.getDataString());
        assertEquals("com.android.browser.BrowserActivity", open.getComponent().getClassName());

        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getViewId(game, "btn_close")).performClick();
        assertTrue(closed[0]);
    }

    @Test
    public void theSplashShowsTheCachedLogoOnlyInsideItsDates() throws Exception {
        clearCache();
        Activity game = DkTestEnv.initGame();
        waitForPrefetch();
        StartView inside = new StartView(game);
        ImageView logo = logoOf(inside);
        waitFor(() -> logo.getDrawable() != null);
        assertNotEquals(ResourceUtils.getDrawableId(game, "dk_splash_logo"), shadowOf(logo.getDrawable()).getCreatedFromResId());

        String[] dates = DkHandlers.LOGO_DATES.clone();
        DkHandlers.LOGO_DATES[0] = "2001-01-01";
        DkHandlers.LOGO_DATES[1] = "20010131";
        try {
            clearCache();
            DkTestEnv.initGame();
            waitForPrefetch();
        } finally {
            System.arraycopy(dates, 0, DkHandlers.LOGO_DATES, 0, 2);
        }
        ImageView outside = logoOf(new StartView(game));
        waitFor(() -> outside.getDrawable() != null);
        assertEquals(ResourceUtils.getDrawableId(game, "dk_splash_logo"), shadowOf(outside.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aLogoWithoutAnEndDateIsNotShown() throws Exception {
        assertFalse(new StartView(DkTestEnv.initGame()).isInDateRange("2026-01-01", null));
    }

    /** The splash's logo: its one ImageView. */
    private static ImageView logoOf(android.view.ViewGroup view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ImageView) {
                return (ImageView) view.getChildAt(i);
            }
            if (view.getChildAt(i) instanceof android.view.ViewGroup) {
                ImageView found = logoOf((android.view.ViewGroup) view.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
