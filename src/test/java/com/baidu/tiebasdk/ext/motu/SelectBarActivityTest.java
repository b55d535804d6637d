/*
 * Opens SelectBarActivity with two bar names through its static starter. It checks that a chosen
 * bar opens FrsActivity and that the no-network view shows when offline. Views are looked up by
 * resource name with TiebaSDK.getResIdByName.
 */
package com.baidu.tiebasdk.ext.motu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.baidu.tiebasdk.ForumTestSupport;
import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.frs.FrsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectBarActivityTest {

    /**
     * Starts the screen on the application with bars one and two, then builds it from the intent
     * that the start recorded.
     */
    private SelectBarActivity open(Application app) {
        SelectBarActivity.startActivity(app, new String[] { "one", "two" });
        return Robolectric.buildActivity(SelectBarActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static View view(SelectBarActivity a, String id) {
        return a.findViewById(TiebaSDK.getResIdByName(a, id));
    }

    @Test
    public void theChosenBarOpens() {
        Application app = ForumTestSupport.start();
        SelectBarActivity activity = open(app);

        // text2 shows the second bar, so its click opens FrsActivity with name two, while text3
        // stays invisible with only two bars given.
        view(activity, "text2").performClick();

        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FrsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("two", next.getStringExtra("name"));
        assertEquals(View.INVISIBLE, view(activity, "text3").getVisibility());
    }

    @Test
    public void offlineShowsNoNetwork() {
        Application app = ForumTestSupport.start();
        // With no active network info the device counts as offline, so the screen opened
        // afterwards shows no_network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertEquals(View.VISIBLE, view(open(app), "no_network").getVisibility());
    }
}
