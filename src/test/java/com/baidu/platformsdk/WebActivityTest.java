/*
 * Drives WebActivity through Robolectric. WebActivity.start records an intent on the application
 * shadow, and the test builds the activity from that intent. It then idles the main looper so
 * delayed view work settles before anything is checked. Views are found by resource name through
 * id(), and the page is the first child of the content frame, whose shadow reports loads and back
 * calls.
 */
package com.baidu.platformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The in-SDK browser: shows the page it is given under its title, and back walks its history first. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Looks up a view id by resource name in the application's package. getIdentifier gives 0 when
     * the name is unknown, so a wrong name finds no view.
     */
    private int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    @Test
    public void showsThePageAndGoesBackThroughItsHistory() {
        Application app = RuntimeEnvironment.getApplication();
        WebActivity.start(app, "Help", "http://127.0.0.1/help");
        Intent started = shadowOf(app).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        // Runs the main-thread tasks posted or delayed within 100 ms, so the title and the first
        // load are in place before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals("Help", ((TextView) web.findViewById(id("bdp_paycenter_tv_title"))).getText().toString());
        WebView page = (WebView) ((ViewGroup) web.findViewById(id("bdp_paycenter_content_frame"))).getChildAt(0);
        assertEquals("http://127.0.0.1/help", shadowOf(page).getLastLoadedUrl());

        // The user follows a link on the page.
        shadowOf(page).pushEntryToHistory("http://127.0.0.1/help");
        // Two history entries leave the page one step to go back. The first press is spent inside
        // the page, and the activity stays open. The second press has nothing left to go back to,
        // so it finishes the activity.
        shadowOf(page).pushEntryToHistory("http://127.0.0.1/help/more");
        web.findViewById(id("bdp_paycenter_btn_back")).performClick();
        assertFalse(web.isFinishing());
        assertEquals(1, shadowOf(page).getGoBackInvocations());

        web.findViewById(id("bdp_paycenter_btn_back")).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aJavascriptUrlIsNotLoaded() {
        Application app = RuntimeEnvironment.getApplication();
        // A javascript: scheme address is given as the page; the test expects it never to be
        // loaded, so the shadow's last loaded url stays null.
        WebActivity.start(app, "x", "javascript:alert(1)");
        Intent started = shadowOf(app).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        WebView page = (WebView) ((ViewGroup) web.findViewById(id("bdp_paycenter_content_frame"))).getChildAt(0);
        assertEquals(null, shadowOf(page).getLastLoadedUrl());
    }
}
