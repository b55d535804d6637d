/*
 * Checks two BaseActivity helpers on a LoginActivity built after ForumTestSupport.start has set up
 * the SDK. The first is the quit dialog, whose positive button finishes the screen. The second is
 * the guide page, which shows once for a given guide bit and is hidden by a tap.
 */
package com.baidu.tiebasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.baidu.tiebasdk.account.LoginActivity;
import com.baidu.tiebasdk.view.GuidPageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void theQuitDialogClosesTheScreen() {
        ForumTestSupport.start();
        BaseActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();

        a.quitDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted to the main looper before the finishing state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(a.isFinishing());
    }

    @Test
    public void theGuideShowsOnceAndATapHidesIt() {
        ForumTestSupport.start();
        int picture = TiebaSDK.getDrawableIdByName(SdkManager.getApp(), "tieba_video_icon");
        BaseActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // The first call for bit 5 adds a GuidPageView and sets bit 5 in SdkManager. A later
        // activity asking for the same bit therefore gets no guide.
        a.checkShowGuidePage(picture, 5);
        View shown = findGuide(a.findViewById(android.R.id.content));
        assertTrue(SdkManager.getInstance().isGuideBitSet(5));
        shown.performClick();
        assertEquals(View.GONE, shown.getVisibility());

        BaseActivity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
        b.checkShowGuidePage(picture, 5);
        assertFalse(findGuide(b.findViewById(android.R.id.content)) != null);
    }

    /**
     * Depth-first search for the first GuidPageView at or under v; returns null when the tree has
     * none.
     */
    private static View findGuide(View v) {
        if (v instanceof GuidPageView) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findGuide(g.getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
