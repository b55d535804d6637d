/*
 * Exercises ViewControllerManager, which swaps controller views inside one container owned by a
 * host activity. setUp builds a fresh activity and FrameLayout for each test and hands both to
 * newInstance. The test controllers render a TextView with their name, so the shown screen can be
 * read back. Each test calls the manager the way an activity would forward its events: showNext,
 * onBackPressed, onActivityResult and onActivityScreenOrientationChanged.
 */
package com.baidu.platformsdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK screens' controller stack: next, back, results and orientation children. */
@RunWith(RobolectricTestRunner.class)
public class ViewControllerManagerTest {

    /**
     * Records what the manager calls on it: resumes counts onResume calls, destroyed turns true in
     * onDestory, and result keeps the last data given to onActivityResult.
     */
    static class Screen extends ViewController {
        final String name;
        int resumes;
        boolean destroyed;
        Intent result;

        Screen(ViewControllerManager manager, String name) {
            super(manager);
            this.name = name;
        }

        @Override
        protected View onCreateView(Activity activity) {
            TextView view = new TextView(activity);
            view.setText(name);
            return view;
        }

        @Override
        protected void onResume(boolean isOnCreateFollowing, Bundle arguments) {
            resumes++;
        }

        @Override
        protected void onDestory() {
            destroyed = true;
        }

        @Override
        protected void onActivityResult(int resultCode, Intent data) {
            result = data;
        }
    }

    /**
     * Orientation child that shows its name, so a test can tell the portrait child from the
     * landscape one.
     */
    static class Half extends OrientationViewController {
        final String name;

        Half(ViewControllerManager manager, OrientationDispatcherViewController dispatcher, String name) {
            super(manager, dispatcher);
            this.name = name;
        }

        @Override
        protected View onCreateView(Activity activity) {
            TextView view = new TextView(activity);
            view.setText(name);
            return view;
        }
    }

    private Activity activity;
    private FrameLayout container;
    private ViewControllerManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Every controller in a test is built with this manager, which is bound to this activity
        // and container.
        manager = ViewControllerManager.newInstance(activity, container);
    }

    /**
     * Reads the text of the container's first child. This assumes the current controller's view is
     * a TextView at index 0, which holds for Screen.
     */
    private String shown() {
        return String.valueOf(((TextView) container.getChildAt(0)).getText());
    }

    @Test
    public void nextAndBackWalkTheStackAndTheLastBackFinishes() {
        Screen first = new Screen(manager, "first");
        manager.showNext(first, null);
        Screen second = new Screen(manager, "second");
        manager.showNext(second, null);
        // The container keeps a single child, so pushing second replaces first's view instead of
        // stacking it.
        assertEquals(1, container.getChildCount());
        assertEquals("second", shown());
        assertTrue(second.canGoBack());

        // Returns true while a screen lies below. second is destroyed and first is resumed again,
        // so first has two resumes: one from its first show and one from the return.
        assertTrue(manager.onBackPressed());
        assertTrue(second.destroyed);
        assertEquals("first", shown());
        assertEquals(2, first.resumes);

        // With only first left, back destroys it and returns false.
        assertFalse(manager.onBackPressed());
        assertTrue(first.destroyed);
    }

    @Test
    public void resultsReachTheControllerThatAskedAndTheActivityResultIsSet() {
        Screen first = new Screen(manager, "first");
        manager.showNext(first, null);
        Screen second = new Screen(manager, "second");
        // showNextWithoutStack destroys the screen it replaces, so first is gone and there is
        // nothing to go back to.
        manager.showNextWithoutStack(second, null);
        assertTrue(first.destroyed);

        second.startActivityForResultFromController(new Intent(activity, Activity.class));
        // The request code the manager picked is read from the started request and passed back, so
        // the data is routed to second, the controller that asked.
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        Intent data = new Intent().putExtra("k", "v");
        manager.onActivityResult(requestCode, Activity.RESULT_OK, data);
        assertSame(data, second.result);

        // Sets the activity's result intent with code 0 and description ok under the keys checked
        // below, and finishes the activity.
        second.setFinishActivityCallbackResult(0, "ok", null);
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(0, result.getIntExtra("intent_key_callback_result_code", -1));
        assertEquals("ok", result.getStringExtra("intent_key_callback_result_desc"));
    }

    @Test
    public void loadingStaysUpUntilEveryShowIsHidden() {
        Screen screen = new Screen(manager, "first");
        manager.showNext(screen, null);
        // Two shows are stacked. The second passes null, and the label then reads the
        // bdp_dialog_loading string instead of the earlier text.
        screen.loadStatusShow("signing in");
        screen.loadStatusShow(null);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = (TextView) dialog.findViewById(
                activity.getResources().getIdentifier("txt_des", "id", activity.getPackageName()));
        assertEquals(activity.getString(activity.getResources().getIdentifier(
                "bdp_dialog_loading", "string", activity.getPackageName())), text.getText().toString());

        // Each show needs its own hide: after the first of two hides the dialog is still up, and
        // after the second it is dismissed.
        screen.loadStatusHide();
        assertTrue(dialog.isShowing());
        screen.loadStatusHide();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void orientationDispatcherShowsTheChildOfTheScreensOrientation() {
        // The manager shows the dispatcher, which puts a holder FrameLayout in the container and
        // places in it the child made for the current orientation.
        OrientationDispatcherViewController dispatcher = new OrientationDispatcherViewController(manager) {
            @Override
            protected OrientationViewController onCreatePortraitViewController(ViewControllerManager m) {
                return new Half(m, this, "portrait");
            }

            @Override
            protected OrientationViewController onCreateLandscapeViewController(ViewControllerManager m) {
                return new Half(m, this, "landscape");
            }
        };
        manager.showNext(dispatcher, null);
        FrameLayout holder = (FrameLayout) container.getChildAt(0);
        assertEquals("portrait", ((TextView) holder.getChildAt(0)).getText().toString());

        // After the qualifiers switch to landscape, forwarding the change makes the dispatcher
        // replace the portrait child inside the same holder with the landscape one.
        RuntimeEnvironment.setQualifiers("land");
        manager.onActivityScreenOrientationChanged();
        assertEquals("landscape", ((TextView) holder.getChildAt(0)).getText().toString());
    }
}
